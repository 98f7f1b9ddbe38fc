/*
 * Holds one day's pain diary entry: date, sleep hours, a pain level with its text label, a reason,
 * a depression level and two music scales. loadFromJson fills the fields from a server JSON
 * string, and toJson writes them back under the same keys, so a record can be read, changed
 * through its setters and sent again. Any parse failure falls back to reset, which restores the
 * defaults but keeps the date.
 */
package com.project.mocha_patient.myplan;

import org.json.JSONObject;

public final class PainRecord {
    /**
     * Indexed by pain level, so valid levels are 0 to 5; level 3 gives "Hurts Even More".
     */
    public static final String[] painLabels = {"No Hurt", "Hurts Little Bit",
            "Hurts Little More", "Hurts Even More", "Hurts Whole Lot", "Hurts Worst"};

    private String date = "";
    private String sleepHours = "0";
    private int painLevel = 0;
    private String painLabel = "";
    private String painReason = "";
    private int depressionLevel = 0;

    /**
     * Both music scales start at -1, as reset also sets them, to mark a scale that has no value
     * yet.
     */
    private int musicDepressionScale = -1;
    private int musicAnxietyScale = -1;

    public void loadFromJson(String jsonData) {
        try {
            JSONObject record = new JSONObject(jsonData.trim());
            // A reply with totalcount 0 returns early and leaves every field as it was.
            if (record.has("totalcount") && record.getInt("totalcount") == 0) {
                return;     // no records in the database.
            }
            date = record.getString("date");
            sleepHours = record.getString("slepthours").trim();
            painLevel = record.getInt("painlevel");
            painReason = record.getString("painReason");
            depressionLevel = record.getInt("depressionLevel");
            musicAnxietyScale = record.getInt("musicAnxietyScale");
            musicDepressionScale = record.getInt("musicDepressionScale");
            // Runs last, so an out-of-range level such as 6 throws here after the other fields
            // were already overwritten, and the catch then resets them.
            painLabel = painLabels[painLevel];
        } catch (Exception e) {
            e.printStackTrace();
            // Passes the date field, which already holds the JSON date if reading it succeeded,
            // otherwise the previous value.
            reset(date);
        }
    }

    public String getDate() {
        return date;
    }

    public int getDepressionLevel() {
        return depressionLevel;
    }

    public int getMusicAnxietyScale() {
        return musicAnxietyScale;
    }

    public int getMusicDepressionScale() {
        return musicDepressionScale;
    }

    public String getPainLabel() {
        return painLabel;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public int getPainLevel() {
        return painLevel;
    }

    public String getPainReason() {
        return painReason;
    }

    public String getSleepHours() {
        // A blank value is stored back as "0", so later calls and toJson see "0" too.
        if (sleepHours.trim().isEmpty()) {
            sleepHours = "0";
        }
        return sleepHours;
    }

    public void reset(String date) {
        this.date = date;

        sleepHours = "0";
        painLevel = 0;
        depressionLevel = 0;
        painReason = "";
        painLabel = painLabels[0];

        musicDepressionScale = -1;
        musicAnxietyScale = -1;
    }

    /**
     * Writes into the caller's object and returns that same object; the label is not written,
     * since loadFromJson derives it from painlevel.
     */
    public JSONObject toJson(JSONObject template) {
        try {
            template.put("date", date);
            template.put("slepthours", sleepHours);
            template.put("painlevel", painLevel);
            template.put("painReason", painReason);
            template.put("depressionLevel", depressionLevel);

            template.put("musicDepressionScale", musicDepressionScale);
            template.put("musicAnxietyScale", musicAnxietyScale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDepressionLevel(int depressionLevel) {
        this.depressionLevel = depressionLevel;
    }

    public void setMusicAnxietyScale(int musicAnxietyScale) {
        this.musicAnxietyScale = musicAnxietyScale;
    }

    public void setMusicDepressionScale(int musicDepressionScale) {
        this.musicDepressionScale = musicDepressionScale;
    }

    public void setPainLabel(String painLabel) {
        this.painLabel = painLabel;
    }

    public void setPainLevel(int painLevel) {
        this.painLevel = painLevel;
    }

    public void setPainReason(String painReason) {
        this.painReason = painReason;
    }

    public void setSleepHours(String sleepHours) {
        this.sleepHours = sleepHours;
    }
}
