/*
 * Profile model for AboutMeActivity, parsed from the server's JSON and sent back as JSON. Every
 * string field starts as an empty string, and status starts at 100, the value AboutMeActivity
 * treats as success. normalizeNulls must run after parsing and before isSameAs, which calls equals
 * on fields without null checks. toJson builds the request body and adds the session token.
 */
package com.project.mocha_patient.profile;

import org.json.JSONObject;

public final class UserInformation {
  private String username = "";
  private int status = 100;
  private String gender = "";
  private String dob = "";
  private String phone = "";
  private String email = "";
  private String location = "";
  private String timezone = "";
  private String Units = "";
  private String firstname = "";
  private String lastname = "";
  /**
   * Defaults to "P" and has no setter here; toJson writes it under the key "usertype".
   */
  private String userType = "P";

  // This is disease infomation
  private String patient_type = "";
  private String cancer_type = "";
  private String year_of_diagosis = "";
  private String prior_treatment = "";

  /**
   * Compares thirteen fields by value and ignores status, Units and userType, so a reply that
   * differs only in those counts as the same. A null field in the argument throws; a null field in
   * this object only makes the result false.
   */
  public boolean isSameAs(final UserInformation ui) {
    boolean theSame = ui.dob.equals(dob)
        && ui.email.equals(email)
        && ui.firstname.equals(firstname)
        && ui.lastname.equals(lastname)
        && ui.gender.equals(gender)
        && ui.location.equals(location)
        && ui.phone.equals(phone)
        && ui.timezone.equals(timezone)
        && ui.username.equals(username)
        && ui.patient_type.equals(patient_type)
        && ui.cancer_type.equals(cancer_type)
        && ui.year_of_diagosis.equals(year_of_diagosis)
        && ui.prior_treatment.equals(prior_treatment);

    return theSame;
  }

  // Fields may be null after parsing the server's JSON, so replace them with empty strings.
  public void normalizeNulls() {
    // Covers ten fields. username, email, firstname, lastname and userType are not reset here and
    // keep whatever the parser set.
    if (gender == null) {
      gender = "";
    }
    if (dob == null) {
      dob = "";
    }
    if (phone == null) {
      phone = "";
    }
    if (location == null) {
      location = "";
    }
    if (timezone == null) {
      timezone = "";
    }
    if (Units == null) {
      Units = "";
    }
    if (patient_type == null) {
      patient_type = "";
    }
    if (cancer_type == null) {
      cancer_type = "";
    }
    if (year_of_diagosis == null) {
      year_of_diagosis = "";
    }
    if (prior_treatment == null) {
      prior_treatment = "";
    }
  }

  public String getEmail() {
    return email;
  }

  public String getFirstname() {
    return firstname;
  }

  public String getGender() {
    return gender;
  }

  public String toJson(String token) {
    JSONObject json = new JSONObject();
    try {
      json.put("username", username);
      json.put("firstname", firstname);
      json.put("lastname", lastname);
      json.put("gender", gender);
      json.put("dob", dob);
      json.put("phone", phone);
      json.put("email", email);
      json.put("location", location);
      json.put("timezone", timezone);
      json.put("Units", Units);
      // The token comes from the caller and is not stored in the model.
      json.put("token", token);
      json.put("usertype", userType);
      json.put("patient_type", patient_type);
      json.put("cancer_type", cancer_type);
      json.put("year_of_diagosis", year_of_diagosis);
      json.put("prior_treatment", prior_treatment);
    } catch (Exception ec) {
      ec.printStackTrace();
    }

    return json.toString();
  }

  public String getLastname() {
    return lastname;
  }

  public int getStatus() {
    return status;
  }

  public String getUsername() {
    return username;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public void setUsername(String username) {
    this.username = username;
  }
}
