package com.project.mocha_patient.network;

/**
 * Holds no state; the class only groups the static builders.
 */
public final class ApiUrls {
    /**
     * Lists questionnaires for one subject; the three values fill username, token and subject in
     * that order, e.g. (u, t, s) gives the query username=u&token=t&subject=s.
     */
    public static String getQuestionnaireListUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/music_therapy_questionniare_list.php?username=" + username + "&token=" + token + "&subject=" + subject;
    }

    /**
     * Same identity parameters as the list call plus a date that selects one questionnaire; the
     * date text is passed as given, so its format is whatever the caller supplies.
     */
    public static String getQuestionnaireUrl(String username, String token, String subject, String date) {
        return "https://203.0.113.10/MOCHA/music_therapy_questionniare.php?username=" + username + "&token=" + token + "&subject=" + subject + "&date=" + date;
    }

    /**
     * Range keys for this script are sDate and eDate; other scripts below use s_date/end_date or
     * s_date/e_date, so each builder's key names have to stay paired with its own script.
     */
    public static String getMusicTherapyReportUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/music_therapy_report.php?username=" + username + "&token=" + token + "&subject=" + subject +
                "&sDate=" + startDate + "&eDate=" + endDate;
    }

    /**
     * Scale data for one subject, with no date filter.
     */
    public static String getMusicTherapyScalesUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/music_therapy_scales.php?username=" + username + "&token=" + token + "&subject=" + subject;
    }

    /**
     * The q value selects what virtual_class.php returns: class here, while the two builders
     * further down send class_users and item to the same script.
     */
    public static String getVirtualClassUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/virtual_class.php?username=" + username + "&subject=" + subject + "&q=class&token=" + token;
    }

    /**
     * A single start date is sent under the key date; getExerciseListRangeUrl calls the same
     * script with sDate and eDate instead.
     */
    public static String getExerciseListUrl(String username, String token, String subject, String startDate) {
        return "https://203.0.113.10/MOCHA/exercise_list.php?username=" + username + "&subject=" + subject + "&token=" + token + "&date=" + startDate;
    }

    /**
     * Per-subject compliance over a range; getExerciseComplianceSummaryUrl calls the same script
     * with the subject left out.
     */
    public static String getExerciseComplianceUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/exercise_compliance.php?username=" + username + "&token=" + token + "&subject=" + subject + "&sDate=" + startDate + "&eDate=" + endDate;
    }

    /**
     * Takes no subject, so the query carries only identity and the sDate/eDate range.
     */
    public static String getDietComplianceUrl(String username, String token, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/diet_compliance.php?username=" + username + "&token=" + token + "&sDate=" + startDate + "&eDate=" + endDate;
    }

    /**
     * Same script and range keys as getExerciseComplianceUrl; the only difference is that no
     * subject parameter is sent.
     */
    public static String getExerciseComplianceSummaryUrl(String username, String token, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/exercise_compliance.php?username=" + username + "&token=" + token + "&sDate=" + startDate + "&eDate=" + endDate;
    }

    /**
     * count and pageIndex are ints written in decimal, e.g. count 20 and pageIndex 0 give
     * &count=20&pageIndex=0; type is always fixed to PATIENT.
     */
    public static String getUserListUrl(String username, String token, int count, int pageIndex) {
        return "https://203.0.113.10/MOCHA/userlist.php?username=" + username + "&token=" + token + "&count=" + count + "&pageIndex=" + pageIndex + "&type=PATIENT";
    }


    /**
     * Unlike getUserListUrl, count and pageIndex arrive here as strings and are inserted
     * unchanged, together with the sampledays value.
     */
    public static String getIncentiveUrl(String username, String token, String subject, String sampleDays, String count, String pageIndex) {
        return "https://203.0.113.10/MOCHA/incentive.php?username=" + username + "&subject=" + subject + "&token=" + token +
                "&sampledays=" + sampleDays + "&count=" + count + "&pageIndex=" + pageIndex;

    }

    /**
     * Returns only the script path with no query, so any parameters for this call are not part of
     * the URL.
     */
    public static String getPinVerificationEndpointUrl() {
        return "https://203.0.113.10/MOCHA/pin_verification.php";
    }


    /**
     * Carries two user names: username for the caller and patient_username for the patient whose
     * plan is requested.
     */
    public static String getPlanSettingUrl(String username, String patientsUserName, String token) {

        return "https://203.0.113.10/MOCHA/plansetting.php?username=" + username + "&patient_username=" + patientsUserName + "&token=" + token;
    }

    /**
     * Bare path of the same plansetting.php script that getPlanSettingUrl queries.
     */
    public static String getPlanSettingEndpointUrl() {
        return "https://203.0.113.10/MOCHA/plansetting.php";
    }

    public static String getProfileUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/profile.php?username=" + username + "&subject=" + subject + "&token=" + token;
    }

    /**
     * Bare path of profile.php, the script getProfileUrl queries with parameters.
     */
    public static String getProfileEndpointUrl() {
        return "https://203.0.113.10/MOCHA/profile.php";
    }

    /**
     * Dashboard for one subject on a single date.
     */
    public static String getDashboardUrl(String username, String token, String subject, String date) {
        return "https://203.0.113.10/MOCHA/dashboard.php?username=" + username + "&subject=" + subject + "&token=" + token + "&date=" + date;
    }

    public static String getRecipeUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/recipe.php?username=" + username + "&token=" + token + "&subject=" + subject;
    }


    /**
     * The reminder window is split into separate date and time values, sent as s_date, s_time,
     * e_date and e_time to a script under the reminder folder.
     */
    public static String getReminderUrl(String username, String token, String subject, String startDate,
                                        String startTime, String endDate, String endTime) {
        return "https://203.0.113.10/MOCHA/reminder/individual.php?username=" + username + "&token=" + token + "&subject=" + subject +
                "&s_date=" + startDate + "&s_time=" + startTime + "&e_date=" + endDate + "&e_time=" + endTime;
    }

    /**
     * Bare path of the reminder script that getReminderUrl queries.
     */
    public static String getReminderEndpointUrl() {
        return "https://203.0.113.10/MOCHA/reminder/individual.php";
    }


    /**
     * This and the login, logout and register builders below return bare paths only; no user
     * values appear in these URLs.
     */
    public static String getSecurityCodeLoginUrl() {
        return "https://203.0.113.10/MOCHA/SecurityCodeLogin.php";
    }

    /**
     * Only identity parameters; ServerTimeSync uses this URL to fetch server time and related
     * settings.
     */
    public static String getConfigurationUrl(String username, String token) {
        return "https://203.0.113.10/MOCHA/configuration.php?username=" + username + "&token=" + token;
    }


    public static String getLoginUrl() {
        return "https://203.0.113.10/MOCHA/login.php";
    }
    public static String getLogoutUrl() {
        return "https://203.0.113.10/MOCHA/logout.php";
    }

    public static String getRegisterUrl() {
        return "https://203.0.113.10/MOCHA/register.php";
    }

    /**
     * Range keys here are s_date and end_date, the same pair used by the activity, food diary
     * range and measurement builders.
     */
    public static String getWellnessUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/wellness.php?username=" + username + "&token=" + token + "&subject=" + subject + "&s_date=" + startDate + "&end_date=" + endDate;
    }

    public static String getActivityUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/activity.php?username=" + username + "&token=" + token + "&subject=" + subject + "&s_date=" + startDate + "&end_date=" + endDate;
    }

    /**
     * The q value is fixed to android for every caller.
     */
    public static String getTutorialsUrl(String username, String token) {
        return "https://203.0.113.10/MOCHA/tutorials.php?username=" + username + "&q=android" + "&token=" + token;
    }

    /**
     * Lists the users of one class by id; unlike the other virtual class builders it sends no
     * subject.
     */
    public static String getVirtualClassUsersUrl(String username, String token, String classId) {
        return "https://203.0.113.10/MOCHA/virtual_class.php?username=" + username + "&q=class_users" + "&class=" + classId + "&token=" + token;
    }

    public static String getVirtualClassItemUrl(String username, String token, String subject, String classId) {
        return "https://203.0.113.10/MOCHA/virtual_class.php?username=" + username + "&subject=" + subject + "&token=" + token + "&q=item&class=" + classId;
    }

    public static String getClinicianListUrl(String username, String token) {
        return "https://203.0.113.10/MOCHA/clinician_list.php?username=" + username + "&token=" + token;
    }

    /**
     * Same wellness.php script as getWellnessUrl, but a single date key replaces the
     * s_date/end_date range.
     */
    public static String getWellnessByDateUrl(String username, String token, String subject, String date) {
        return "https://203.0.113.10/MOCHA/wellness.php?username=" + username + "&token=" + token + "&subject=" + subject + "&date=" + date;
    }

    public static String getCustomizedFoodsUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/customized_foods.php?username=" + username + "&subject=" + subject + "&token=" + token;
    }

    /**
     * Bare path of the wellness.php script that the wellness builders above query.
     */
    public static String getWellnessEndpointUrl() {
        return "https://203.0.113.10/MOCHA/wellness.php";
    }

    public static String getCustomizedFoodsEndpointUrl() {
        return "https://203.0.113.10/MOCHA/customized_foods.php";
    }

    /**
     * Wellness scales use sDate and eDate, even though wellness.php itself takes s_date and
     * end_date.
     */
    public static String getWellnessScalesUrl(String username, String token, String subject, String sDate, String eDate) {
        return "https://203.0.113.10/MOCHA/wellness_scales.php?username=" + username + "&token=" + token + "&subject=" + subject
                + "&sDate=" + sDate + "&eDate=" + eDate;
    }

    public static String getEConsentUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/e_consent.php?username=" + username + "&token=" + token + "&subject=" + subject;
    }

    /**
     * Exercise activity over a range, keyed sDate and eDate.
     */
    public static String getExerciseActivityUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/exercise_activity.php?username=" + username + "&subject=" + subject + "&token=" + token + "&sDate=" + startDate + "&eDate=" + endDate;
    }


    /**
     * Takes no parameters; the returned path is the whole URL.
     */
    public static String getExerciseMetsUrl() {
        return "https://203.0.113.10/MOCHA/exercise_mets.php";
    }

    /**
     * q is fixed to items and no subject is sent.
     */
    public static String getExerciseVideosUrl(String username, String token) {
        return "https://203.0.113.10/MOCHA/exercise_videos.php?username=" + username + "&q=items&token=" + token;
    }

    public static String getForgotSecureInfoUrl() {
        return "https://203.0.113.10/MOCHA/forgotSecureInfo.php";
    }

    /**
     * Food diary for one date; getFoodDiaryRangeUrl targets the same script with s_date and
     * end_date, and getFoodDiaryEndpointUrl returns its bare path.
     */
    public static String getFoodDiaryByDateUrl(String username, String token, String subject, String date) {
        return "https://203.0.113.10/MOCHA/fooddiary.php?username=" + username + "&token=" + token + "&subject=" + subject + "&date=" + date;
    }

    public static String getFoodDiaryEndpointUrl() {
        return "https://203.0.113.10/MOCHA/fooddiary.php";
    }

    public static String getFoodDiaryRangeUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/fooddiary.php?username=" + username + "&token=" + token + "&subject=" + subject + "&s_date=" + startDate + "&end_date=" + endDate;
    }

    /**
     * Steps ranges use s_date and e_date, not end_date as in the wellness and food diary ranges.
     */
    public static String getStepsUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/steps.php?username=" + username + "&token=" + token + "&subject=" + subject + "&s_date=" + startDate + "&e_date=" + endDate;
    }

    public static String getStepsEndpointUrl() {
        return "https://203.0.113.10/MOCHA/steps.php";
    }

    /**
     * The group is identified by groupName, inserted verbatim, so a name containing spaces or &
     * has to be encoded before it is passed in.
     */
    public static String getGroupUrl(String username, String token, String groupName) {
        return "https://203.0.113.10/MOCHA/group.php?username=" + username + "&token=" + token + "&groupName=" + groupName;
    }

    /**
     * Messages of one group anchored at the given date and time and limited by count, which is
     * appended in decimal.
     */
    public static String getGroupMessageUrl(String username, String token, String groupName, String date, String time, int count) {
        return "https://203.0.113.10/MOCHA/message/group_msg.php?username=" + username + "&token=" + token + "&groupName=" + groupName +
                "&date=" + date + "&time=" + time + "&count=" + count;
    }

    public static String getIndividualMessageEndpointUrl() {
        return "https://203.0.113.10/MOCHA/message/individual.php";
    }

    /**
     * date and time are fixed to the text now, so only the counterpart and count vary; count is
     * converted with String.valueOf, e.g. 30 gives count=30.
     */
    public static String getIndividualMessageUrl(String username, String token, String counterParty, int count) {
        return "https://203.0.113.10/MOCHA/message/individual.php?username=" + username + "&token=" + token + "&counterpart=" + counterParty +
                "&date=now&time=now&count=" + String.valueOf(count);
    }

    /**
     * Measurements over a range keyed s_date and end_date; getMeasurementEndpointUrl returns the
     * bare path of the same script.
     */
    public static String getMeasurementUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/measurement.php?username=" + username + "&subject=" + subject + "&token=" + token + "&s_date=" + startDate + "&end_date=" + endDate;
    }

    public static String getMeasurementEndpointUrl() {
        return "https://203.0.113.10/MOCHA/measurement.php";
    }

    /**
     * Range form of the exercise list: sDate and eDate replace the single date key used by
     * getExerciseListUrl.
     */
    public static String getExerciseListRangeUrl(String username, String token, String subject, String startDate, String endDate) {
        return "https://203.0.113.10/MOCHA/exercise_list.php?username=" + username + "&subject=" + subject + "&token=" + token + "&sDate=" + startDate + "&eDate=" + endDate;
    }

    /**
     * Adds q=history to the same motivational message script that getMotivationalMessageUrl
     * queries without a q value.
     */
    public static String getMotivationalMessageHistoryUrl(String username, String token) {
        return "https://203.0.113.10/MOCHA/motivational_message.php?username=" + username + "&token=" + token + "&q=history";
    }

    public static String getMotivationalMessageUrl(String username, String token) {
        return "https://203.0.113.10/MOCHA/motivational_message.php?username=" + username + "&token=" + token;
    }


    /**
     * Takes the usual username, token and subject triple, like getMusicQuestionsUrl below.
     */
    public static String getExitQuestionnaireUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/music_therapy_exit_questionnaire.php?username=" + username + "&token=" + token + "&subject=" + subject;

    }

    public static String getMusicQuestionsUrl(String username, String token, String subject) {
        return "https://203.0.113.10/MOCHA/music_questions.php?username=" + username + "&token=" + token + "&subject=" + subject;
    }

}
