/*
 * Pairs a program type id with its display name, which ProgramTypeSpinnerAdapter shows and patient
 * rows look up. Two values are equal only when both the id and the name match, and hashCode
 * combines the same two fields.
 */
package com.project.mocha_patient.physician_home;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgramType {
    private int programTypeId;

    @NotNull
    private String name;

    public ProgramType(int id, @NotNull String name) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(name, "name");

        this.programTypeId = id;
        this.name = name;
    }

    public final int getProgramTypeId() {
        return programTypeId;
    }

    @NotNull
    public final String getName() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ProgramType) {
            ProgramType otherType = (ProgramType) other;

            if (this.programTypeId == otherType.programTypeId && kotlin.jvm.internal.Intrinsics.areEqual(this.name, otherType.name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // For example, id 2 with a name whose hash is h gives 2 * 31 + h = 62 + h.
        int result = programTypeId * 31;
        result += this.name != null ? this.name.hashCode() : 0;
        return result;
    }

    @NotNull
    @Override
    public String toString() {
        return "ProgramType(id=" + programTypeId + ", name=" + name + ')';
    }
}
