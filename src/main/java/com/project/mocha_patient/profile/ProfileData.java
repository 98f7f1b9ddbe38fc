/*
 * Plain model for the profile form. JsonUtil reads and writes it, and ProfileActivity fills it
 * field by field. equals and hashCode cover seven of the eight fields, all but usertype, and treat
 * two nulls as equal. So two profiles that differ only in user type compare equal and hash alike.
 */
package com.project.mocha_patient.profile;

public class ProfileData {
  private String username;
  private String firstname;
  private String lastname;
  private String gender;
  private String dob;
  private String email;
  private String headImage;
  /**
   * Not part of equals, hashCode or toString; ProfileActivity sets it to "P" before each save.
   */
  private String usertype;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact class rather than using instanceof, so an instance of a subclass never
    // equals a ProfileData.
    if (o == null || ProfileData.class != o.getClass()) return false;

    ProfileData that = (ProfileData) o;

    if (username != null ? !username.equals(that.username) : that.username != null) return false;
    if (firstname != null ? !firstname.equals(that.firstname) : that.firstname != null)
      return false;
    if (lastname != null ? !lastname.equals(that.lastname) : that.lastname != null) return false;
    if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
    if (dob != null ? !dob.equals(that.dob) : that.dob != null) return false;
    if (email != null ? !email.equals(that.email) : that.email != null) return false;
    return headImage != null ? headImage.equals(that.headImage) : that.headImage == null;
  }

  public String getDob() {
    return dob;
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

  public String getHeadImage() {
    return headImage;
  }

  public String getLastname() {
    return lastname;
  }

  public String getUsername() {
    return username;
  }

  public String getUsertype() {
    return usertype;
  }

  @Override
  public int hashCode() {
    // Combines the same seven fields as equals, in the same order, counting null as 0, so equal
    // objects get equal hashes.
    int result = username != null ? username.hashCode() : 0;
    result = 31 * result + (firstname != null ? firstname.hashCode() : 0);
    result = 31 * result + (lastname != null ? lastname.hashCode() : 0);
    result = 31 * result + (gender != null ? gender.hashCode() : 0);
    result = 31 * result + (dob != null ? dob.hashCode() : 0);
    result = 31 * result + (email != null ? email.hashCode() : 0);
    result = 31 * result + (headImage != null ? headImage.hashCode() : 0);
    return result;
  }

  public void setDob(String dob) {
    this.dob = dob;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public void setHeadImage(String headImage) {
    this.headImage = headImage;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setUsertype(String usertype) {
    this.usertype = usertype;
  }

  @Override
  public String toString() {
    // Leaves out usertype, like equals and hashCode.
    return "ProfileData{" +
        "username='" + username + '\'' +
        ", firstname='" + firstname + '\'' +
        ", lastname='" + lastname + '\'' +
        ", gender='" + gender + '\'' +
        ", dob='" + dob + '\'' +
        ", email='" + email + '\'' +
        ", headImage='" + headImage + '\'' +
        '}';
  }
}
