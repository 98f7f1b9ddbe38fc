package com.project.mocha_patient.virtual_class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.project.mocha_patient.AppTest;
import com.project.mocha_patient.R;
import com.project.mocha_patient.progress.ProgressTest;

import mochastub.MochaStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualClassTest extends AppTest {

    private void post(String user, String fields) throws Exception {
        ProgressTest.call(server, "/MOCHA/virtual_class.php", "{\"username\":\"" + user + "\",\"token\":\""
                + server.tokenFor(user) + "\"," + fields + "}");
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void classListOpensTheRoomWithMembersAndVideos() throws Exception {
        server.addUser("ann", "secret123", "ann@example.com", MochaStubServer.PATIENT);
        server.addUser("cat", "secret123", "cat@example.com", MochaStubServer.PATIENT);
        server.addUser("drbob", "secret123", "bob@example.com", MochaStubServer.PHYSICIAN);
        post("drbob", "\"action\":\"ADD_CLASS\",\"cName\":\"Tai Chi\",\"description\":\"Slow moves\"");
        post("drbob", "\"action\":\"ADD_VIDEO\",\"class\":\"Tai Chi\",\"title\":\"Warm up\",\"videoUrl\":\"https://youtu.be/warm01\",\"mPoints\":5");
        post("drbob", "\"action\":\"ADD_VIDEO\",\"class\":\"Tai Chi\",\"title\":\"Form\",\"videoUrl\":\"https://youtu.be/form02\",\"mPoints\":10");
        post("ann", "\"action\":\"JOIN\",\"class\":\"Tai Chi\"");
        post("cat", "\"action\":\"JOIN\",\"class\":\"Tai Chi\"");
        post("cat", "\"action\":\"DONE\",\"class\":\"Tai Chi\",\"title\":\"Form\"");

        Activity classes = ProgressTest.fromProfile(signIn("ann", "secret123"), R.id.btnVirtualExerciseClass);
        RecyclerView classList = classes.findViewById(R.id.rvClassList);
        waitFor(() -> classList.getAdapter().getItemCount() == 1);
        ClassListAdapter.ClassViewHolder classRow = (ClassListAdapter.ClassViewHolder) row(classList, 0);
        assertEquals("Tai Chi", classRow.nameView.getText().toString());
        assertEquals("2", classRow.videoCountView.getText().toString());
        classRow.itemView.performClick();

        Activity room = next(classes);
        assertTrue(room instanceof SingleClassRoomActivity);
        RecyclerView members = room.findViewById(R.id.rvMemberList);
        RecyclerView videos = room.findViewById(R.id.rvVideoList);
        waitFor(() -> members.getAdapter().getItemCount() == 2 && videos.getAdapter().getItemCount() == 2);
        assertEquals(0.5, ((ClassMemberAdapter) members.getAdapter()).getItem(1).progress, 0.001);
        ClassVideoData video = ((ClassVideoAdapter) videos.getAdapter()).getItem(1);
        row(videos, 1).itemView.performClick();
        Activity player = next(room);
        assertEquals(video.title, player.getIntent().getStringExtra("Title"));
        assertEquals(video.videoUrl.substring(17), player.getIntent().getStringExtra("YoutubeVideoId"));
    }
}
