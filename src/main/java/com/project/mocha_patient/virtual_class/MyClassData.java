package com.project.mocha_patient.virtual_class;

/**
 * A class the user has joined, with the share of its videos done (0..1).
 */
public class MyClassData extends ClassData {
    public double progress;
}
