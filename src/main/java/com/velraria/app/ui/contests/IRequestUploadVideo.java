/*
 * Single callback requesting navigation to video upload; ContestsFragment passes one to its
 * adapter.
 */
package com.velraria.app.ui.contests;

public interface IRequestUploadVideo {
    void requestNavToVideoUpload();
}
