/*
 * Holds one selectable patient for PickPatientAdapter: head image URL, user name, first and last
 * name, program id, a checked flag and a visible flag. The adapter shows the head image and user
 * name and copies checked into each row's CheckBox. It flips checked when that CheckBox is
 * clicked, and getSelectedPatientNames collects the user names of the checked entries. Strings are
 * null-checked in the constructor and setters, and equals and hashCode cover all seven fields,
 * checked included.
 */
package com.project.mocha_patient.physician_home;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PickPatientListItemData implements PatientListItem {

    @NotNull
    private String headImage;
    @NotNull
    private String patientUserName;
    @NotNull
    private String firstName;
    @NotNull
    private String lastName;
    private int programId;
    /**
     * Selection state. It defaults to false and is flipped in place by the adapter's click
     * listener, so it changes while the row is on screen.
     */
    private boolean checked;
    /**
     * Visibility flag; when its mask bit is set it defaults to true, whereas checked defaults to
     * false.
     */
    private boolean visible;

    /**
     * Rejects a null string before any field is assigned.
     */
    public PickPatientListItemData(@NotNull String headImage, @NotNull String patientUserName, @NotNull String firstName, @NotNull String lastName, int programId, boolean checked, boolean visible) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(headImage, "headImage");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(patientUserName, "patientUserName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(firstName, "firstName");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lastName, "lastName");
        this.headImage = headImage;
        this.patientUserName = patientUserName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.programId = programId;
        this.checked = checked;
        this.visible = visible;
    }

    // Uses the default value for every parameter whose bit is set in defaultsMask.
    public PickPatientListItemData(String headImage, String patientUserName, String firstName, String lastName, int programId, boolean checked, boolean visible, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Uses the same bit layout as the patient list row: 1 head image "", 2 user name
        // "unknown", 4 and 8 names "", 16 program 0, 32 checked false, 64 visible true. A mask of
        // 96 (32 + 64) keeps all strings and the program id but forces checked off and visible on.
        this((defaultsMask & 1) != 0 ? "" : headImage, (defaultsMask & 2) != 0 ? "unknown" : patientUserName, (defaultsMask & 4) != 0 ? "" : firstName, (defaultsMask & 8) != 0 ? "" : lastName, (defaultsMask & 16) != 0 ? 0 : programId, (defaultsMask & 32) != 0 ? false : checked, (defaultsMask & 64) != 0 ? true : visible);
    }

    @NotNull
    public final String getFirstName() {
        return this.firstName;
    }

    @NotNull
    public final String getHeadImage() {
        return this.headImage;
    }

    @NotNull
    public final String getLastName() {
        return this.lastName;
    }

    @NotNull
    public final String getPatientUserName() {
        return this.patientUserName;
    }

    public final int getProgramId() {
        return this.programId;
    }

    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PickPatientListItemData) {
            PickPatientListItemData other = (PickPatientListItemData) obj;
            if (kotlin.jvm.internal.Intrinsics.areEqual((Object) this.headImage, (Object) other.headImage) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.patientUserName, (Object) other.patientUserName) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.firstName, (Object) other.firstName) && kotlin.jvm.internal.Intrinsics.areEqual((Object) this.lastName, (Object) other.lastName)) {
                if (this.programId == other.programId) {
                    // Because checked is part of equality, toggling a row's CheckBox makes the row
                    // unequal to a copy taken before the click.
                    if (this.checked == other.checked) {
                        if (this.visible == other.visible) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setFirstName(@NotNull String firstName) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(firstName, "<set-?>");
        this.firstName = firstName;
    }

    public final void setHeadImage(@NotNull String headImage) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(headImage, "<set-?>");
        this.headImage = headImage;
    }

    public final void setLastName(@NotNull String lastName) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(lastName, "<set-?>");
        this.lastName = lastName;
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
        return "PickPatientListItemData(headImage=" + this.headImage + ", patientUserName=" + this.patientUserName + ", firstName=" + this.firstName + ", lastName=" + this.lastName + ", programId=" + this.programId + ", isChecked=" + this.checked + ", isVisible=" + this.visible + ")";
    }

    /**
     * Folds the fields in declaration order with multiplier 31, each boolean adding 1 or 0. A
     * toggle of checked therefore also changes the hash.
     */
    public int hashCode() {
        String headImageValue = this.headImage;
        int result = (headImageValue != null ? headImageValue.hashCode() : 0) * 31;
        String userNameValue = this.patientUserName;
        result = (result + (userNameValue != null ? userNameValue.hashCode() : 0)) * 31;
        String firstNameValue = this.firstName;
        result = (result + (firstNameValue != null ? firstNameValue.hashCode() : 0)) * 31;
        String lastNameValue = this.lastName;
        result = ((((result + (lastNameValue != null ? lastNameValue.hashCode() : 0)) * 31) + this.programId) * 31) + (this.checked ? 1 : 0);
        return (result * 31) + (this.visible ? 1 : 0);
    }

    public PickPatientListItemData() {
        // Mask 127 replaces every argument, so visible still ends up true even though false is
        // passed here, and the user name becomes "unknown".
        this(null, null, null, null, 0, false, false, 127, null);
    }
}
