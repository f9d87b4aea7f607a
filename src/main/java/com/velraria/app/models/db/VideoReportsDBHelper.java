/*
 * Files a report about a video by pushing a ReportedVideo under the reports node.
 */
package com.velraria.app.models.db;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.ReportedVideo;

public class VideoReportsDBHelper {

    public static void addNewReport(MiniProfile sender,
                                           String videoUid, int reportType, String reportContent,
                                           DatabaseReference.CompletionListener listener){

        // The report carries the sender profile, video id, numeric report type and text. Each call
        // adds a separate entry under a new push key, even for the same sender and video.
        ReportedVideo report = new ReportedVideo();
        report.setContent(reportContent);
        report.setProfile(sender);
        report.setReportType(reportType);
        report.setVideoUid(videoUid);

        FirebaseDatabase.getInstance().getReference()
                .child("reports")
                .push()
                .setValue(report, listener)
                ;
    }
}
