package com.project.mocha_patient.activity;

import android.net.Uri;

/**
 * A video row of the video chooser list; isChecked keeps the row's check box state.
 */
public class VideoChooserData {
    public String name;
    public String content;
    public String thumbnail;
    public boolean isChecked = false;

    private String videoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The YouTube id of the video url: the "v" parameter of a watch url, or the last path segment
     * of a youtu.be or embed url. A url with neither is taken as the id itself.
     */
    public String getYoutubeVideoId() {
        return youtubeVideoId(videoUrl);
    }

    public static String youtubeVideoId(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null) {
            return url.trim();
        }
        String v = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (v != null && !v.isEmpty()) {
            return v;
        }
        String last = uri.getLastPathSegment();
        return last != null ? last : "";
    }
}
