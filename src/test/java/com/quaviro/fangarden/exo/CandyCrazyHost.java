package com.quaviro.fangarden.exo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.quaviro.fangarden.exo.activity.GameAuthorizeActivity;
import com.quaviro.fangarden.exo.activity.YytLoginActivity;
import com.quaviro.fangarden.exo.game.GameTaskHelper;

/**
 * A short example of the other side, which is no part of the app: the candy game app (its login state
 * provider, reading the login the app shares, opening the app's screens) and the native mini game's
 * engine (its calls of GameTaskHelper).
 */
final class CandyCrazyHost {

    static final String LOGIN_STATE_AUTHORITY = "com.taitong.candycrazy.loginState";

    /** Whether the game holds a login of its own (1) or not (0). */
    static int loginState;

    private CandyCrazyHost() {
    }

    /** The game's provider of its login state, as the app queries it. */
    public static class LoginStateProvider extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"loginState"});
            cursor.addRow(new Object[] {loginState});
            return cursor;
        }
    }

    /** The login the app shared with the game through its exported provider. */
    static String sharedLogin(Context context) {
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.quaviro.fangarden.exo.contprovider.mycontentprovider/gametable"),
                new String[] {"content"}, null, null, null)) {
            StringBuilder out = new StringBuilder();
            while (cursor.moveToNext()) {
                out.append(cursor.getString(0));
            }
            return out.toString();
        }
    }

    /** The game asks the app for its user: the app's login screen in game mode. */
    static Intent askForLogin(Context context) {
        return new Intent(context, YytLoginActivity.class).putExtra("candy_game", "candy_game")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The game asks the user to hand the shared login over. */
    static Intent askToAuthorize(Context context) {
        return new Intent(context, GameAuthorizeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The mini game engine's part of one round: its requests, each answered through YytGameJni. */
    static void playRound(int score) throws InterruptedException {
        Thread engine = new Thread(() -> {
            GameTaskHelper.getGameShowTask();
            GameTaskHelper.getGameStartTimeTask();
            GameTaskHelper.getGameToolListTask();
            GameTaskHelper.getGameAddGoldTask(30);
            GameTaskHelper.getGameAddToolTask("bomb");
            GameTaskHelper.getGameAddHeartTask(2);
            GameTaskHelper.postGameScoreTask("bomb", score, String.valueOf(System.currentTimeMillis() / 1000));
            GameTaskHelper.getGameTopListTask(0);
            GameTaskHelper.getGameSetTask(false);
        });
        engine.start();
        engine.join(20000);
    }
}
