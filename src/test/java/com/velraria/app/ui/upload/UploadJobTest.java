/*
 * Runs the upload path end to end as u1, whose profile points at contest c1, a contest with a
 * free-upload stage that ends far in the future. Video files are temporary files whose track
 * length and codecs are registered with Robolectric's media shadows; Firebase Storage writes under
 * the temporary folder, so uploaded bytes can be checked on disk. One test walks the UI from the
 * contest row through UploadActivity to the main screen, which starts FBUploadIntentService. The
 * others start the service directly through startUpload, then runService builds it and waits until
 * it stops itself before videos, transactions, the is_uploading flag and the dialogs are checked.
 */
package com.velraria.app.ui.upload;

import static com.velraria.app.TestSupport.idle;
import static com.velraria.app.TestSupport.put;
import static com.velraria.app.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.TestSupport;
import com.velraria.app.fb.FBUploadIntentService;
import com.velraria.app.presenters.upload.UploadInfo;
import com.velraria.app.presenters.upload.payment.UploadPaymentInfo;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.entities.domains.BillingTransaction;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestStage;
import com.velraria.entities.domains.CouponTransaction;
import com.velraria.entities.domains.MiniBillingProduct;
import com.velraria.entities.domains.MiniContest;
import com.velraria.entities.domains.MiniProfile;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/**
 * A signed-in, verified user uploads a video to the running contest: from the contest's Upload
 * button through UploadActivity and the upload service to the stored file and videos/<key>.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {

    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Storage writes are sent into this folder, where they are later found under
        // storage/velraria.appspot.com/gsvideos/<key>.mp4.
        System.setProperty("firebase.storage.dir", mTemp.getRoot().getPath() + "/storage");
        TestSupport.reset("u1");
        Profile profile = new Profile();
        profile.setName("Ann");
        profile.setDeviceId("device-1");
        profile.setContestUid("c1");
        put("profiles/u1", profile);
        ContestStage stage = new ContestStage();
        // A free stage whose end lies far in the future; the written video is expected to record
        // stage_begin and isFreeUpload.
        stage.setFreeUpload(true);
        stage.setEndTime(Long.MAX_VALUE / 2);
        Contest contest = new Contest();
        contest.setName("Summer");
        contest.setCurrentStatus(1);
        contest.setStageBegin(stage);
        put("contests_v2/c1", contest);
    }

    @Test
    public void freeUploadFromTheContestIsStoredAndOfferedForSharing() throws Exception {
        // A 70 s clip, which is expected to become a 60 s trimmed copy.
        File video = addTrack(new File(mTemp.getRoot(), "clip.mp4"), 70);
        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        idle();

        // The running contest's row opens, and its Upload button starts the upload.
        main.findViewById(R.id.row_contest_container).performClick();
        // The contest row's expanded view holds the Upload button, which starts UploadActivity for
        // a result; the same intent is used later to deliver that result.
        main.findViewById(R.id.row_extended_upload_video_btn).performClick();
        Intent toUpload = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<UploadActivity> uploadCtl = Robolectric.buildActivity(UploadActivity.class, toUpload).setup();
        UploadActivity upload = uploadCtl.get();
        idle();

        ((TextView) upload.findViewById(R.id.fragment_song_info_tv_name)).setText("Song");
        // Next stays disabled until both the song name and the performer are filled in.
        assertFalse(upload.findViewById(R.id.fragment_song_info_btn_next).isEnabled());
        ((TextView) upload.findViewById(R.id.fragment_song_info_tv_performer)).setText("Singer");
        upload.findViewById(R.id.fragment_song_info_btn_next).performClick();
        idle();

        // The storage permissions are asked for and granted.
        String[] asked = shadowOf(upload).getLastRequestedPermission().requestedPermissions;
        shadowOf(mApp).grantPermissions(asked);
        upload.onRequestPermissionsResult(shadowOf(upload).getLastRequestedPermission().requestCode,
                asked, new int[] {0, 0});
        // Permissions are granted in the shadow application and reported back; pause and resume
        // then let the activity act on the grant.
        uploadCtl.pause().resume();
        idle();

        upload.findViewById(R.id.fragment_upload_editing_fab_gallery).performClick();
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery result returns the clip's file URI, as a content picker would.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        uploadCtl.pause().resume();
        idle();

        upload.findViewById(R.id.btSave).performClick();
        // Saving runs off the main thread, so the test polls until the payment page's upload
        // button exists and is enabled.
        waitFor(() -> upload.findViewById(R.id.fragment_upload_payment_fab_upload) != null
                && upload.findViewById(R.id.fragment_upload_payment_fab_upload).isEnabled());
        upload.findViewById(R.id.fragment_upload_payment_fab_upload).performClick();
        assertTrue(upload.isFinishing());

        // The trimmed copy is in the cache folder; the device reads it as a 60 s video and has
        // codecs for it.
        UploadInfo info = shadowOf(upload).getResultIntent().getParcelableExtra(UploadActivity.KEY_UPLOAD_INFO);
        File trimmed = new File(info.getVideoPath());
        assertEquals(mApp.getCacheDir(), trimmed.getParentFile());
        // Registers the trimmed copy as 60 s; addTrack leaves an existing file untouched.
        addTrack(trimmed, 60);
        addCodec("avc.decoder", false);
        addCodec("avc.encoder", true);

        // Starts recording before the result reaches main, so every value written by the service
        // is captured.
        List<Object> uploading = watch("profiles/u1/is_uploading");
        shadowOf(main).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        mainCtl.pause().resume();
        runService();

        DataSnapshot stored = read("videos").getChildren().iterator().next();
        Video written = stored.getValue(Video.class);
        assertEquals("Song", written.getSongName());
        assertEquals("Singer", written.getOriginalArtist());
        assertEquals("c1", written.getContest().getUid());
        assertEquals("u1", written.getProfile().getUid());
        assertEquals("stage_begin", written.getContestStageKey());
        assertTrue(written.isFreeUpload());
        // Storage URI and stored file both use the new video's database key as the file name.
        assertEquals("gs://velraria.appspot.com/gsvideos/" + stored.getKey() + ".mp4", written.getStorageUri());
        assertTrue(new File(mTemp.getRoot(), "storage/velraria.appspot.com/gsvideos/" + stored.getKey() + ".mp4").length() > 0);
        // The last two recorded values must be true and then false: the flag is set during the
        // upload and cleared at its end.
        assertEquals(true, uploading.get(uploading.size() - 2));
        assertEquals(false, uploading.get(uploading.size() - 1));
        assertEquals(main.getString(R.string.main_share_uploaded_video_message), dialogMessage());
    }

    @Test
    public void theRecordTabOpensTheUploadUnlessAnUploadRuns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        main.findViewById(R.id.main_tab_upload).performClick();
        assertEquals(UploadActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Once the profile says an upload is running, the same tab starts nothing.
        put("profiles/u1/is_uploading", true);
        main.findViewById(R.id.main_tab_upload).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void withoutCompressionTheOriginalIsUploadedAndItsTransactionLinked() throws Exception {
        // A coupon transaction of u1 whose expiry, Long.MAX_VALUE / 2000, is far in the future,
        // plus a billing transaction for an upload-video product.
        put("coupon_transactions/ct1", new CouponTransaction(new MiniProfile("u1", "Ann", null), "cp1", "CODE",
                "UPLOAD_VIDEO", Long.MAX_VALUE / 2000));
        BillingTransaction billing = new BillingTransaction();
        billing.setBillingProduct(new MiniBillingProduct("bp1", "UPLOAD_VIDEO"));
        put("billing_transactions/bt1", billing);

        // No codec on this device: compression fails.
        startUpload(addTrack(new File(mTemp.getRoot(), "a.mp4"), 10), UploadPaymentInfo.STATE_COUPON_USED, "ct1", null);
        runService();
        startUpload(addTrack(new File(mTemp.getRoot(), "b.mp4"), 10), UploadPaymentInfo.STATE_IN_APP_BILLING, null, "bt1");
        runService();

        List<String> keys = new ArrayList<>();
        // Children come in key order: the first is taken as the coupon upload and the second as
        // the billing upload.
        for (DataSnapshot video : read("videos").getChildren()) {
            keys.add(video.getKey());
            assertTrue(new File(mTemp.getRoot(), "storage/velraria.appspot.com/gsvideos/" + video.getKey() + ".mp4").length() > 0);
        }
        // Each upload links its transaction to the video and the video back to its transaction;
        // the coupon one is also marked used.
        assertEquals(keys.get(0), read("coupon_transactions/ct1/video_id").getValue());
        assertEquals(true, read("coupon_transactions/ct1/is_used").getValue());
        assertEquals(keys.get(1), read("billing_transactions/bt1/video_id").getValue());
        assertEquals("ct1", read("videos/" + keys.get(0) + "/coupon_transaction_id").getValue());
        assertEquals("bt1", read("videos/" + keys.get(1) + "/billing_transaction_id").getValue());
    }

    @Test
    public void aFailedUploadShowsItsMessageOnMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // The file is never created, so the upload fails.
        startUpload(new File(mTemp.getRoot(), "gone.mp4"), UploadPaymentInfo.STATE_FREE, null, null);
        runService();

        assertFalse(read("videos").exists());
        assertEquals(false, read("profiles/u1/is_uploading").getValue());
        // The failure dialog on main must name the missing file.
        assertTrue(dialogMessage().contains("gone.mp4"));
    }

    private void startUpload(File video, int state, String couponTranId, String billingTranId) {
        // Builds the same UploadInfo that UploadActivity returns, with stage_begin of contest c1
        // and the given payment state and transaction ids.
        UploadInfo info = new UploadInfo();
        info.setSongName("Song");
        info.setSongPerformer("Singer");
        info.setVideoPath(video.getPath());
        info.setPaymentInfo(new UploadPaymentInfo(state, couponTranId, billingTranId,
                new MiniProfile("u1", "Ann", null), new MiniContest("c1", "Summer", "desc"), "stage_begin"));
        FBUploadIntentService.startService(mApp, info);
    }

    /** Runs the service that was started until it has stopped. */
    private void runService() throws InterruptedException {
        // Takes the next started service intent, so each startUpload must be followed by exactly
        // one runService.
        Intent toService = shadowOf(mApp).getNextStartedService();
        FBUploadIntentService service = Robolectric.buildService(FBUploadIntentService.class, toService)
                .create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        idle();
        // The service's static uploading flag must be cleared once it stops.
        assertFalse(FBUploadIntentService.isLocalUploading());
    }

    /** A video of that length as the device's extractor reads it. */
    private File addTrack(File file, int seconds) throws IOException {
        // 4096 zero bytes are written only if the file is absent, so a file the app produced keeps
        // its content.
        byte[] data = new byte[4096];
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        }
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
        // KEY_DURATION is in microseconds: 60 seconds becomes 60,000,000.
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mApp, Uri.fromFile(file), null), format, data);
        return file;
    }

    /** A codec of the device: the stand-in passes the bytes through. */
    private static void addCodec(String name, boolean encoder) {
        // Each codec handles AVC video with the flexible YUV 420 colour format, as the tracks from
        // addTrack use.
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(encoder)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    /** Every value the path takes from now on. */
    private static List<Object> watch(String path) {
        List<Object> values = new ArrayList<>();
        // The listener also receives the current value, which the idle() below delivers before the
        // caller acts.
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                values.add(dataSnapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return values;
    }

    private static String dialogMessage() {
        // Reads the message of the most recently shown dialog, whichever screen showed it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 1000 times at 10 ms, about 10 seconds; the assertion after the loop makes
        // a timeout fail the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
