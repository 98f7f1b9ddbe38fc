package com.project.mocha_patient.virtual_class;

/**
 * A member of a class: user name, head image url and the share of the class done (0..1).
 */
public class ClassMemberData {
    public String userName;
    public String headImage;
    public double progress;
}
