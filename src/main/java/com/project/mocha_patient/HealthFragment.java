/*
 * Shows and edits one day's wellness record (sleep hours, pain level and reason, depression and
 * anxiety scales) and saves it to the server. onCreateView binds the views, then
 * setupDateNavigation builds a fresh PainRecord, wires the buttons and seek bars, and listens to
 * the date bar, whose changes reload that date through loadWellnessData into populateFields. Seek
 * bar moves and button clicks write straight into moodRecord, and confirmSave posts it through
 * saveMood, optionally sending the user on to the music player. onResume reloads the selected date
 * each time, except right after the sleep picker returns.
 */
package com.project.mocha_patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cazaea.sweetalert.SweetAlertDialog;
import com.project.mocha_patient.common.AppUtils;
import com.project.mocha_patient.common.BidirectionalMap;
import com.project.mocha_patient.common.BoolPrefs;
import com.project.mocha_patient.common.DateNavigationBarFragment;
import com.project.mocha_patient.common.DateUtils;
import com.project.mocha_patient.common.Logger;
import com.project.mocha_patient.login.LoginKeeper;
import com.project.mocha_patient.music_therapy.SpotifyRemotePlayerActivity;
import com.project.mocha_patient.myplan.PainLevelHelpActivity;
import com.project.mocha_patient.myplan.PainRecord;
import com.project.mocha_patient.myplan.SleepTimePickerActivity;
import com.project.mocha_patient.network.ApiUrls;
import com.project.mocha_patient.network.HttpRequest;
import com.project.mocha_patient.session.LoginUser;
import com.project.mocha_patient.session.SessionInfo;
import com.project.mocha_patient.volley.VolleyRequest;

import org.json.JSONObject;

public final class HealthFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.tvSleptHours)
    TextView tvSleptHours;

    @BindView(R.id.tvPainReason)
    EditText tvPainReason;

    @BindView(R.id.lyOldMoodlayout)
    LinearLayout lyOldMoodlayout;

    @BindView(R.id.lyMusicTherapyScale)
    LinearLayout lyMusicTherapyScale;

    @BindView(R.id.anxietySeekBar)
    SeekBar anxietySeekBar;

    @BindView(R.id.depressionSeekBar)
    SeekBar depressionSeekBar;

    @BindView(R.id.tvCurrentDepressionValue)
    TextView tvCurrentDepressionValue;

    @BindView(R.id.tvCurrentAnxietyValue)
    TextView tvCurrentAnxietyValue;

    @BindView(R.id.lyDepressionScale)
    LinearLayout lyDepressionScale;


    @BindView(R.id.lyAnxietyScale)
    LinearLayout lyAnxietyScale;

    /**
     * Maps pain levels 0 to 5 to their button ids and back, so a click yields a level and a stored
     * level yields the button to highlight.
     */
    private BidirectionalMap<Integer, Integer> painButtonIds;

    /**
     * Holds the record for selectedDate; every input handler writes into it, and loads replace its
     * contents.
     */
    private PainRecord moodRecord;

    /**
     * Date currently viewed, in the format of AppUtils.dateStringAfterDays; compared with today's
     * string to decide whether to offer the playlist.
     */
    private String selectedDate;

    /**
     * Set just before the sleep picker starts so the following onResume skips reloading, which
     * would overwrite the unsaved sleep hours.
     */
    private boolean pickingSleep;

    private Context context;


    private LoginUser session;

    /**
     * Both scales count as enabled until fetchScaleSettings returns otherwise, so the player and
     * playlist prompt treat them as on by default.
     */
    private boolean enableDepressionScale=true;
    private boolean enableAnxietyScale=true;



    /**
     * Picks the prompt text from the higher scale value: above 60 gets the strongest message, 31
     * to 60 a recommendation, 30 or less the plain question; for example anxiety 45 and depression
     * 70 give 70, which takes the first branch. OK opens the player.
     */
    private void showPlaylistDialog(int maxValue) {
        String title = "Go to a playlist?";
        String msg = "Do you want to listen to your playlist today?";
        if (maxValue > 60) {
            msg = "Your playlist may be especially helpful today. Give your playlist a try and check back into this app after listening.";
        } else if (maxValue > 30) {
            msg="We recommend listening to your playlist today.";
        }


        SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
        dialog.setTitleText(title);
        dialog.setContentText(msg);
        dialog.setCancelText("Cancel");
        dialog.setCancelClickListener(null);
        dialog.setConfirmText("OK");
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                openPlayerActivity();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void maybePromptPlaylist() {
        // both scales disabled
        if (!enableAnxietyScale && !enableDepressionScale) {
            return;
        }
        // Disabled scales are only hidden, so their seek bars still take part in the maximum.
        int max = Math.max(anxietySeekBar.getProgress(), depressionSeekBar.getProgress());
        String today = AppUtils.dateStringAfterDays(0);
        // The prompt appears only when the viewed date is today; for past or future dates nothing
        // is shown.
        if (today.equals(selectedDate)) {
            showPlaylistDialog(max);
        }

    }

    /**
     * Handles the scale settings response: any status other than 100 shows a failure toast and
     * leaves the flags as they were. Otherwise each flag is read as 1 for enabled, stored in
     * BoolPrefs under its music_therapy_disable key, and its scale layout is hidden or shown to
     * match.
     */
    private void applyScaleSettings(JSONObject jsonObject) {
        try {
            int status = jsonObject.getInt("status");


            if (status != 100) {
                Toast.makeText(context, "Failed to get music therapy scales settings.", Toast.LENGTH_SHORT).show();
                return;
            }

            enableDepressionScale = (jsonObject.getInt("enableDepressionScale") == 1);
            enableAnxietyScale = (jsonObject.getInt("enableAnxietyScale") == 1);


            if (!enableDepressionScale) {
                BoolPrefs.setBool(context, "music_therapy_disable_depression", true);
                lyDepressionScale.setVisibility(View.GONE);
            } else {
                BoolPrefs.setBool(context, "music_therapy_disable_depression", false);
                lyDepressionScale.setVisibility(View.VISIBLE);
            }

            if (!enableAnxietyScale) {
                BoolPrefs.setBool(context, "music_therapy_disable_anxiety", true);
                lyAnxietyScale.setVisibility(View.GONE);
            } else {
                BoolPrefs.setBool(context, "music_therapy_disable_anxiety", false);
                lyAnxietyScale.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In the physician app the settings are fetched for the account in SessionInfo, while the
     * logged-in user's name and token still authenticate the request.
     */
    private void fetchScaleSettings() {
        String username = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            username = SessionInfo.accountId;
        }
        HttpRequest request = HttpRequest.create(context);
        request.setUrl(ApiUrls.getMusicTherapyScalesUrl(session.username, session.token, username));
        request.setMethod(HttpRequest.HttpMethod.GET);
        request.setGetListener(new HttpRequest.GetJsonListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                applyScaleSettings(response);
            }
        });
        request.execute();


    }

    /**
     * Loads the selected date's record. Status 100 fills moodRecord from the response; status 101
     * resets it to an empty record for the same date and says so in a toast, so old values never
     * stay on screen. Other statuses change nothing.
     */
    private void loadWellnessData(String date) {
        String username = session.username;
        if (LoginKeeper.isPhysicianApp()) {
            username = SessionInfo.accountId;
        }
        HttpRequest request = HttpRequest.create(context);
        request.setUrl(ApiUrls.getWellnessByDateUrl(session.username, session.token, username, date));
        request.setJsonListener(new HttpRequest.JsonResponseListener() {
            @Override
            public void onResponse(int requestId, JSONObject response) {
                try {
                    int respCode = response.getInt("status");


                    if (respCode == 100) {
                        moodRecord.loadFromJson(response.toString());
                        populateFields();
                    }

                    if (respCode == 101) {
                        String date = moodRecord.getDate();
                        moodRecord.reset(date);
                        populateFields();
                        Toast.makeText(context, "No wellness data found on " + date + "!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute();
    }

    /**
     * Order matters: bindClickListeners creates moodRecord before setupSeekBars attaches listeners
     * that write into it. Each of the three date bar callbacks moves both moodRecord's date and
     * selectedDate, then reloads.
     */
    private void setupDateNavigation(View root) {
        selectedDate = AppUtils.dateStringAfterDays(0);
        bindClickListeners(root);
        setupSeekBars();
        DateNavigationBarFragment f = (DateNavigationBarFragment) getChildFragmentManager()
                .findFragmentById(R.id.date_navigation_bar);
        f.setOffset(0);
        f.setNavigationListener(new DateNavigationBarFragment.NavigationListener() {

            @Override
            public void onNext(String date) {
                Logger.log("data >>>>" + date);
                moodRecord.setDate(date);
                selectedDate = date;
                loadWellnessData(date);
            }

            @Override
            public void onPrevious(String date) {
                Logger.log("data >>>>" + date);
                moodRecord.setDate(date);
                selectedDate = date;
                loadWellnessData(date);
            }

            @Override
            public void onDatePicked(String date) {
                moodRecord.setDate(date);
                selectedDate = date;
                loadWellnessData(date);
            }
        });


    }


    private void bindClickListeners(View root) {

        // A fresh record dated today is created here; loadWellnessData later fills it from the
        // server.
        moodRecord = new PainRecord();
        moodRecord.setDate(AppUtils.dateStringAfterDays(0));
        root.findViewById(R.id.painBtn0).setOnClickListener(this);
        root.findViewById(R.id.painBtn1).setOnClickListener(this);
        root.findViewById(R.id.painBtn2).setOnClickListener(this);
        root.findViewById(R.id.painBtn3).setOnClickListener(this);
        root.findViewById(R.id.painBtn4).setOnClickListener(this);
        root.findViewById(R.id.painBtn5).setOnClickListener(this);

        root.findViewById(R.id.btnMusicPlay).setOnClickListener(this);
        root.findViewById(R.id.btnPlayMusic).setOnClickListener(this);
        root.findViewById(R.id.lyChangeSleptHours).setOnClickListener(this);
        root.findViewById(R.id.pain_help_btn).setOnClickListener(this);
        root.findViewById(R.id.btnSaveMood).setOnClickListener(this);

        initPainButtonMap();
    }

    private void initPainButtonMap() {
        painButtonIds = new BidirectionalMap<>();
        painButtonIds.put(0, R.id.painBtn0);
        painButtonIds.put(1, R.id.painBtn1);
        painButtonIds.put(2, R.id.painBtn2);
        painButtonIds.put(3, R.id.painBtn3);
        painButtonIds.put(4, R.id.painBtn4);
        painButtonIds.put(5, R.id.painBtn5);
    }

    /**
     * Pain buttons store their level and update the highlight; the two music buttons save without
     * the playlist prompt and go straight to the player, while the save button may prompt first.
     * The sleep picker uses request code 1, which onActivityResult checks.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.painBtn0:
            case R.id.painBtn1:
            case R.id.painBtn2:
            case R.id.painBtn3:
            case R.id.painBtn4:
            case R.id.painBtn5:
                moodRecord.setPainLevel(painButtonIds.getKey(id));
                showPainLevel(id);
                break;

            case R.id.lyChangeSleptHours:
                pickingSleep = true;
                startActivityForResult(new Intent(context, SleepTimePickerActivity.class)
                        .putExtra("SleptHours", moodRecord.getSleepHours()), 1);
                break;

            case R.id.pain_help_btn:
                startActivity(new Intent(context, PainLevelHelpActivity.class));
                break;

            case R.id.btnMusicPlay:
            case R.id.btnPlayMusic:
                confirmSave(false);
                break;

            case R.id.btnSaveMood:
                confirmSave(true);
                break;
        }

    }

    /**
     * The music therapy scale layout replaces the older mood layout when music therapy is on for
     * the user, or, in the physician app, when SessionInfo is valid; only then are the scale
     * settings fetched. Both bars run 0 to 100, and each move updates its label and moodRecord at
     * once.
     */
    private void setupSeekBars() {
        boolean isStudyApp = session.enableMusicTherapy;
        if (LoginKeeper.isPhysicianApp()) {
            isStudyApp = SessionInfo.isValid;
        }
        if (!isStudyApp) {
            lyMusicTherapyScale.setVisibility(View.GONE);
            lyOldMoodlayout.setVisibility(View.VISIBLE);
        } else {
            lyMusicTherapyScale.setVisibility(View.VISIBLE);
            lyOldMoodlayout.setVisibility(View.GONE);
            fetchScaleSettings();
        }


        depressionSeekBar.setMax(100);
        depressionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean req) {
                tvCurrentDepressionValue.setText("" + i);
                Logger.log("depression progress=" + i);

                moodRecord.setMusicDepressionScale(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Shown each time a drag ends, as a reminder that values are not saved until the
                // save button is used.
                DateUtils.showAlert(context,"Reminders","Please click save button after all your entering. \nThen click 'PLAY MUSIC FROM PLAYLIST' button");
            }
        });

        anxietySeekBar.setMax(100);
        anxietySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean req) {
                tvCurrentAnxietyValue.setText("" + i);
                Logger.log("Anxiety progress=" + i);

                moodRecord.setMusicAnxietyScale(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                DateUtils.showAlert(context,"Reminders","Please click save button after all your entering. \nThen click 'PLAY MUSIC FROM PLAYLIST' button");
            }
        });

    }


    /**
     * Passes the current scale values and both enable flags to the player activity as extras.
     */
    private void openPlayerActivity() {
        Intent spotify = new Intent(context, SpotifyRemotePlayerActivity.class);
        spotify.putExtra("anxietyBeforeValue", moodRecord.getMusicAnxietyScale());
        spotify.putExtra("depressionBeforeValue", moodRecord.getMusicDepressionScale());
        spotify.putExtra("EnableDepressionScale",enableDepressionScale);
        spotify.putExtra("EnableAnxietyScale",enableAnxietyScale);
        startActivity(spotify);
    }

    /**
     * Copies the typed pain reason into the record, since it is not tracked while typing, then
     * posts the record with the user's name and token. Only a response triggers the toast; errors
     * building the body are printed and the save is skipped.
     */
    private void saveMood() {
        try {
            JSONObject object = new JSONObject();
            moodRecord.setPainReason(tvPainReason.getText().toString());
            moodRecord.toJson(object);
            object.put("username", session.username);
            object.put("token", session.token);
            VolleyRequest request = VolleyRequest.create(context);
            request.setUrl(ApiUrls.getWellnessEndpointUrl());
            request.setMethod(VolleyRequest.HttpMethod.POST);
            request.setJsonBody(object);
            request.setResponseListener(new VolleyRequest.ResponseListener() {

                @Override
                public void onResponse(JSONObject response, Object requestPayload) {
                    Toast.makeText(context, "Changes saved...", Toast.LENGTH_SHORT).show();
                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zero on either scale first asks the user to confirm; only Yes continues, with the same
     * steps as the direct path. The player or playlist prompt is opened before saveMood posts, so
     * navigation does not wait for the save.
     */
    private void confirmSave(final boolean toPlaylist) {

        int anxietyValue = anxietySeekBar.getProgress();
        int depressionValue = depressionSeekBar.getProgress();


        if (anxietyValue==0 || depressionValue==0) {
            String title = "Scale value is 0";
            String msg = "Are these scale values correct?";
            SweetAlertDialog dialog = new SweetAlertDialog(context, 3);
            dialog.setTitleText(title);
            dialog.setContentText(msg);
            dialog.setConfirmText("Yes");
            dialog.setCancelText("No,enter again.");
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    if (toPlaylist) {
                        maybePromptPlaylist();
                    } else {
                        openPlayerActivity();
                    }
                    saveMood();
                }
            });

            dialog.show();
        }
        else{
            if (toPlaylist) {
                maybePromptPlaylist();
            } else {
                openPlayerActivity();
            }
            saveMood();
        }
    }

    /**
     * Writes the record back to the views. A negative scale value is shown as 0. Setting progress
     * fires the seek bar listeners, which write the same value back into moodRecord.
     */
    private void populateFields() {
        tvSleptHours.setText(moodRecord.getSleepHours());

        showPainLevel(painButtonIds.getValue(moodRecord.getPainLevel()));
        tvPainReason.setText(moodRecord.getPainReason());

        if (moodRecord.getMusicDepressionScale() >= 0) {
            depressionSeekBar.setProgress(moodRecord.getMusicDepressionScale());
        } else {
            depressionSeekBar.setProgress(0);
        }

        if (moodRecord.getMusicAnxietyScale() >= 0) {
            anxietySeekBar.setProgress(moodRecord.getMusicAnxietyScale());
        } else {
            anxietySeekBar.setProgress(0);
        }
    }

    /**
     * The session and context must be set before setupDateNavigation, because setupSeekBars and
     * fetchScaleSettings read them; ButterKnife.bind must come first too, so the bound views
     * exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        session = LoginUser.fromApplication(getActivity().getApplication());
        View root = inflater.inflate(R.layout.wellness_frame, container, false);
        ButterKnife.bind(this, root);

        context = getActivity();

        setupDateNavigation(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /** Marks the button of the chosen pain level. */
    private void showPainLevel(int buttonId) {
        // Selects the one button whose id matches and clears all others, so exactly one level
        // shows as chosen when the id is in the map.
        for (int painButtonId : painButtonIds.values()) {
            getView().findViewById(painButtonId).setSelected(painButtonId == buttonId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the sleep picker, request code 1, updates the hours;
        // cancelling leaves them unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            moodRecord.setSleepHours(data.getStringExtra("SleptHours"));
            tvSleptHours.setText(moodRecord.getSleepHours());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the date being viewed, except on return from the sleep picker, whose pick is
        // not saved yet.
        if (!pickingSleep) {
            loadWellnessData(selectedDate);
        }
        // Cleared on every resume so later resumes reload normally.
        pickingSleep = false;
    }

}
