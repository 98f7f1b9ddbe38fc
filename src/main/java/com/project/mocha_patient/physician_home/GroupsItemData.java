/*
 * Holds a group's head image, name, description and program id, all required to be non-null, and
 * never reassigns them after construction. The constructor rejects null arguments through Kotlin's
 * Intrinsics checks. equals, hashCode and toString cover all four fields, so two instances with
 * the same values behave as the same key in hashed collections. Only the name, description and
 * program id have getters. headImage shows up only through equals, hashCode and toString.
 */
package com.project.mocha_patient.physician_home;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GroupsItemData {
    @NotNull
    private final String headImage;
    @NotNull
    private final String groupName;
    @NotNull
    private final String groupDescription;
    @NotNull
    private Integer programId;
    
    public GroupsItemData(@NotNull String headImage, @NotNull String groupName, @NotNull String groupDescription, @NotNull Integer programId) {
        // Each check throws at once if its argument is null, naming the parameter, so a partly
        // filled instance is never created.
        Intrinsics.checkParameterIsNotNull(headImage, "headImage");
        Intrinsics.checkParameterIsNotNull(groupName, "groupName");
        Intrinsics.checkParameterIsNotNull(groupDescription, "groupDescription");
        Intrinsics.checkParameterIsNotNull(programId, "programId");
        this.headImage = headImage;
        this.groupName = groupName;
        this.groupDescription = groupDescription;
        this.programId = programId;
    }
    
    @NotNull
    public final String getGroupDescription() {
        return this.groupDescription;
    }
    
    @NotNull
    public final String getGroupName() {
        return this.groupName;
    }
    
    @NotNull
    public final Integer getProgramId() {
        return this.programId;
    }
    
    @Override
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof GroupsItemData) {
                GroupsItemData that = (GroupsItemData)other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals, so
                // the Integer program ids are compared by value, not by identity.
                if (Intrinsics.areEqual(this.headImage, that.headImage) && Intrinsics.areEqual(this.groupName, that.groupName) && Intrinsics.areEqual(this.groupDescription, that.groupDescription) && Intrinsics.areEqual(this.programId, that.programId)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
    
    public int hashCode() {
        int result = this.headImage != null?this.headImage.hashCode():0;
        int hash = this.groupName != null?this.groupName.hashCode():0;
        int descriptionHash = this.groupDescription != null?this.groupDescription.hashCode():0;
        byte prime = 31;
        // Together with the next lines this expands to ((headImage*31 + groupName)*31 +
        // groupDescription)*31 + programId, the usual 31-based combination over the four fields.
        result = (result * prime + hash) * prime;
        result = (result + descriptionHash) * prime;
        hash = this.programId != null?this.programId.hashCode():0;
        return result + hash;
    }
    
    @NotNull
    public String toString() {
        return "GroupsItemData(headImage=" + this.headImage + ", groupName=" + this.groupName + ", groupDescription=" + this.groupDescription + ", programId=" + this.programId + ")";
    }
}
