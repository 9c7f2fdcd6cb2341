#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): puts each AAR's classes on the class path and
# runs Debian's aapt over the app's resources and the AARs' resources, making R.java and the
# compiled resources that Robolectric's binary resource mode reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/generated-test-resources/com/android/tools
res_args=() pkgs=()
for aar in $T/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$T/aar-x/$name
	if [ ! -d "$dir" ]; then
		mkdir -p "$dir"
		(cd "$dir" && jar xf "../../../$aar")
		[ -f "$dir/classes.jar" ] && (cd $T/classes && jar xf "../aar-x/$name/classes.jar")
		if [ -d "$dir/res" ]; then
			# aapt (v1) wants <item type="id"> and knows no API 31 attribute android:lStar
			find "$dir/res" -name '*.xml' -exec sed -i -E \
				-e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
				-e '/android:lStar/d' {} +
		fi
	fi
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
	[ -n "$pkg" ] && pkgs+=("$pkg")
	[ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} -J $T/generated-sources/r \
	-M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I $FRAMEWORK -F $T/resources.ap_
cat > $T/generated-test-resources/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=orissa.GroundWidget.LimoPad
PROPS
