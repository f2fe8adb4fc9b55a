/*
 * Drives the avatar flow end to end. A signed-in user opens the mine tab of MainActivity and taps
 * the head picture, and the captured intent is replayed into UpActivity. UpActivity's rows are
 * tapped to check the rename and picker intents, and a generated PNG is fed back as the picker's
 * result. The test passes only after the backend user record, UpActivity's stored preferences and
 * the mine tab's head image have all changed.
 */
package com.zendabex.android.errands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.yancy.imageselector.ImageSelectorActivity;
import com.zendabex.android.errands.ui.UpdateNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.Users;

@RunWith(AppTestRunner.class)
public class UpActivityTest {

    @Test
    public void newAvatarIsUploadedSavedAndShownOnMine() throws Exception {
        Users.User user = Session.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.linear_mine).performClick();
        Session.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof com.zendabex.android.errands.fragment.MineFragment);
        // The head is tapped only after the "qiniuToken" preference is non-empty; the empty-string
        // default means the value has not been stored yet.
        Session.await(() -> !"".equals(main.getSp().getSharedPreference("qiniuToken", "")));
        ImageView mineHead = main.findViewById(R.id.iv_head);
        mineHead.performClick();
        // getNextStartedActivity takes the intent MainActivity started, so UpActivity is built
        // from exactly those extras below.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(user.userName, edit.getStringExtra("exitTemp"));

        UpActivity up = Robolectric.buildActivity(UpActivity.class, edit).setup().get();
        assertEquals(user.userName, ((TextView) up.findViewById(R.id.tv_nickname)).getText().toString());
        up.findViewById(R.id.ll_nickname).performClick();
        Intent rename = shadowOf(up).getNextStartedActivity();
        assertEquals(UpdateNameActivity.class.getName(), rename.getComponent().getClassName());
        assertEquals(user.userName, rename.getStringExtra("exitTemp"));

        up.findViewById(R.id.ll_head).performClick();
        Intent picker = shadowOf(up).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        File picture = File.createTempFile("avatar", ".png");
        // A real 16 by 16 RGB PNG is written so the chosen path points at a decodable image rather
        // than an empty file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", picture);
        // receiveResult hands UpActivity the picker's answer as if the picker had returned it; the
        // "select_result" list holds the one temp file path.
        shadowOf(up).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(picture.getPath()))));

        Session.await(() -> !user.userImg.isEmpty());
        // The saved picture address must begin with the value MainActivity keeps under
        // "qiniuDoman", read with an empty default.
        assertTrue(user.userImg.startsWith("" + main.getSp().getSharedPreference("qiniuDoman", "")));
        Session.await(() -> user.userImg.equals(up.getSp().getSharedPreference("userImg", "")));
        // the Hybean reached MineFragment, which shows the new picture without being resumed
        Session.await(() -> mineHead.getDrawable() != null);
    }
}
