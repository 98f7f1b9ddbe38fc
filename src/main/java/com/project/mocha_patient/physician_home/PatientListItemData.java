/*
 * Holds one row of the physician's patient list: head image URL, user name, first and last name,
 * program id, focus rating and whether music therapy is on. PatientListAdapter reads it through
 * the getters. It loads the head image unless the URL is empty, joins first and last name, gives
 * the focus rating to a RatingBar, and passes the program id to
 * PhysicianHomeActivity.programList.get to find the program name. The four strings are checked for
 * null in the constructor and in every string setter. equals and hashCode cover all seven fields,
 * so two rows with the same values compare equal.
 */
package com.project.mocha_patient.physician_home;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PatientListItemData implements PatientListItem {

    /**
     * Head image URL; an empty string makes PatientListAdapter clear any pending image load and
     * show the placeholder drawable instead.
     */
    @NotNull
    private String headImage;
    @NotNull
    private String patientUserName;
    @NotNull
    private String firstName;
    @NotNull
    private String lastName;
    private int programId;
    private float focusRating;
    private boolean musicTherapyEnabled;

    public PatientListItemData(@NotNull String headImage, @NotNull String patientUserName, @NotNull String firstName, @NotNull String lastName, int programId, float focusRating, boolean musicTherapyEnabled) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(headImage, "headImage");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(patientUserName, "patientUserName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(firstName, "firstName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lastName, "lastName");
        this.headImage = headImage;
        this.patientUserName = patientUserName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.programId = programId;
        this.focusRating = focusRating;
        this.musicTherapyEnabled = musicTherapyEnabled;
    }

    // Uses the default value for every parameter whose bit is set in defaultsMask.
    public PatientListItemData(String headImage, String patientUserName, String firstName, String lastName, int programId, float focusRating, boolean musicTherapyEnabled, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each mask bit replaces one parameter, in order: 1 head image with "", 2 user name with
        // "unknown", 4 and 8 the names with "", 16 program id with 0, 32 rating with 0.0f, 64
        // music therapy with false. For example, a mask of 6 (2 + 4) keeps the given head image
        // but sets the user name to "unknown" and the first name to "".
        this((defaultsMask & 1) != 0 ? "" : headImage, (defaultsMask & 2) != 0 ? "unknown" : patientUserName, (defaultsMask & 4) != 0 ? "" : firstName, (defaultsMask & 8) != 0 ? "" : lastName, (defaultsMask & 16) != 0 ? 0 : programId, (defaultsMask & 32) != 0 ? 0.0f : focusRating, (defaultsMask & 64) != 0 ? false : musicTherapyEnabled);
    }

    @NotNull
    public final String getFirstName() {
        return this.firstName;
    }

    public final float getFocusRating() {
        return this.focusRating;
    }

    @NotNull
    public final String getHeadImage() {
        return this.headImage;
    }

    @NotNull
    public final String getLastName() {
        return this.lastName;
    }

    public final boolean isMusicTherapyEnabled() {
        return this.musicTherapyEnabled;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PatientListItemData) {
            PatientListItemData other = (PatientListItemData) obj;
            if (kotlin.jvm.internal.Intrinsics.areEqual((Object) this.headImage, (Object) other.headImage) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.patientUserName, (Object) other.patientUserName) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.firstName, (Object) other.firstName) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.lastName, (Object) other.lastName)) {
                // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from
                // -0.0f; this matches the floatToIntBits value used in hashCode.
                if ((this.programId == other.programId) && Float.compare(this.focusRating, other.focusRating) == 0) {
                    if (this.musicTherapyEnabled == other.musicTherapyEnabled) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @NotNull
    public final String getPatientUserName() {
        return this.patientUserName;
    }

    public final int getProgramId() {
        return this.programId;
    }

    public final void setFirstName(@NotNull String firstName) {
        // Like the constructor, every string setter rejects null, so the @NotNull getters still
        // hold after an update.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(firstName, "<set-?>");
        this.firstName = firstName;
    }

    public final void setFocusRating(float focusRating) {
        this.focusRating = focusRating;
    }

    public final void setHeadImage(@NotNull String headImage) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(headImage, "<set-?>");
        this.headImage = headImage;
    }

    public final void setLastName(@NotNull String lastName) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lastName, "<set-?>");
        this.lastName = lastName;
    }

    public final void setMusicTherapyEnabled(boolean musicTherapyEnabled) {
        this.musicTherapyEnabled = musicTherapyEnabled;
    }

    public final void setPatientUserName(@NotNull String patientUserName) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(patientUserName, "<set-?>");
        this.patientUserName = patientUserName;
    }

    public final void setProgramId(int programId) {
        this.programId = programId;
    }

    @NotNull
    public String toString() {
        return "PatientListItemData(headImage=" + this.headImage + ", patientUserName=" + this.patientUserName + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", programId=" + this.programId + ", focusRating=" + this.focusRating + ", musicTherapyEnabled=" + this.musicTherapyEnabled + ")";
    }

    /**
     * Folds the seven fields in declaration order with multiplier 31, counting the boolean as 1 or
     * 0. Because every field feeds both equals and hashCode, a setter call changes the hash, so a
     * row must not be changed while it is a key in a hash-based collection.
     */
    public int hashCode() {
        String headImageValue = this.headImage;
        int result = (headImageValue != null ? headImageValue.hashCode() : 0) * 31;
        String userNameValue = this.patientUserName;
        result = (result + (userNameValue != null ? userNameValue.hashCode() : 0)) * 31;
        String firstNameValue = this.firstName;
        result = (result + (firstNameValue != null ? firstNameValue.hashCode() : 0)) * 31;
        String lastNameValue = this.lastName;
        result = (((((result + (lastNameValue != null ? lastNameValue.hashCode() : 0)) * 31) + this.programId) * 31) + Float.floatToIntBits(this.focusRating)) * 31;
        return result + (this.musicTherapyEnabled ? 1 : 0);
    }

    public PatientListItemData() {
        // Mask 127 sets all seven bits (1 + 2 + ... + 64), so every null or zero passed here is
        // replaced. The result has user name "unknown", an empty head image and names, program 0,
        // rating 0.0f and music therapy off.
        this(null, null, null, null, 0, 0.0f, false, 127, null);
    }
}
