/*
 * Extends MethodResultBase with lists of job, standby, packet and sorted work summaries and a
 * refresh tick; Property also names ResultDescription and ResultCode.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class JobSummaryListResult  extends MethodResultBase  {

    private static final long serialVersionUID = 6558568081019724817L;
    /**
     * All four lists start null, so readers need a null check, and the Property name JobSummaries
     * is capitalized while this field is not.
     */
    public  ArrayList<JobSummary>        jobSummaries;
    public  ArrayList<StandbyJobSummary> StandbyJobSummaries;
    public  ArrayList<PacketSummary>     PacketSummaries;
    public  ArrayList<WorkSummaryIdentifier> SortedWorkSummaries;
    public  int   LastRefreshUTCTick = 0 ;

    public static class Property {
        public static final String ResultDescription = "ResultDescription" ;
        public static final String ResultCode = "ResultCode" ;
        public static final String JobSummaries = "JobSummaries" ;
        public static final String StandbyJobSummaries = "StandbyJobSummaries" ;
        public static final String PacketSummaries = "PacketSummaries" ;
        public static final String SortedWorkSummaries = "SortedWorkSummaries" ;
        public static final String LastRefreshUTCTick = "LastRefreshUTCTick" ;
    }

}
