package com.quaviro.fangarden.exo;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quaviro.fangarden.exo.activity.UploadMsgActivity;
import com.quaviro.fangarden.exo.activity.YytLoginActivity;

import backend.Held;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Writing a post: text, photos, voice, faces and mentions, a place, the microblog cross-post. */
public class PostingTest extends AppTest {

    @Test
    public void textPostIsStored() {
        UploadMsgActivity post = openWriter();
        int before = Held.messages(server).size();
        ((EditText) post.findViewById(R.id.et_info_content)).setText("第一条");
        post.findViewById(R.id.iv_add_sina).performClick();
        post.findViewById(R.id.iv_title_right).performClick();
        waitFor("the post", () -> Held.messages(server).size() > before);

        JSONObject stored = last();
        assertEquals("第一条", stored.optString("text"));
        assertEquals(1001, stored.optLong("uid"));
        waitFor("the screen to close", post::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
    }

    private static JSONObject last() {
        List<JSONObject> all = Held.messages(server);
        return all.get(all.size() - 1);
    }

    /** Logs in as the seeded fan and opens the writer as the wall's write button does. */
    private static UploadMsgActivity openWriter() {
        YytLoginActivity login = open(new Intent(RuntimeEnvironment.getApplication(), YytLoginActivity.class));
        ((EditText) login.findViewById(R.id.et_yyt_name)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.et_yyt_pwd)).setText("garden123");
        login.findViewById(R.id.iv_login_ok).performClick();
        nextStarted();
        return open(new Intent(RuntimeEnvironment.getApplication(), UploadMsgActivity.class));
    }
}
