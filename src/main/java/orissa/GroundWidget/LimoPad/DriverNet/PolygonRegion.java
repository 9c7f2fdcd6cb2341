package orissa.GroundWidget.LimoPad.DriverNet;

import com.google.android.gms.maps.model.LatLng;

/**
 * A book-in zone drawn on the map. The vertices are kept in order; the closing edge runs from the
 * last back to the first. A new instance, with an empty name and no vertices, stands for "no
 * region".
 */
public class PolygonRegion
{
	public int regionType;
	public String regionName = "";
	public String fillColor = "";
	public String strokeColor = "";
	public int selectionOrder;
	public String bookInCode = "";
	public int indexInList;
	private LatLng[] geoCoordinateList = new LatLng[0];

	public String getRegionName()
	{
		return regionName;
	}

	public void setRegionName(String regionName)
	{
		this.regionName = regionName;
	}

	public void setRegionType(int regionType)
	{
		this.regionType = regionType;
	}

	public String getFillColor()
	{
		return fillColor;
	}

	public void setFillColor(String fillColor)
	{
		this.fillColor = fillColor;
	}

	public String getStrokeColor()
	{
		return strokeColor;
	}

	public void setStrokeColor(String strokeColor)
	{
		this.strokeColor = strokeColor;
	}

	public void setSelectionOrder(int selectionOrder)
	{
		this.selectionOrder = selectionOrder;
	}

	public void setBookInCode(String bookInCode)
	{
		this.bookInCode = bookInCode;
	}

	public void setIndexInList(int indexInList)
	{
		this.indexInList = indexInList;
	}

	public LatLng[] getGeoCoordinateList()
	{
		return geoCoordinateList;
	}

	public void setGeoCoordinateList(LatLng[] geoCoordinateList)
	{
		this.geoCoordinateList = geoCoordinateList;
	}
}
