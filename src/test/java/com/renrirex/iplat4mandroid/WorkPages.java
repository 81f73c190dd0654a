package com.renrirex.iplat4mandroid;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test support for the work area: runs a page fragment in a plain host activity, as SimpleBackActivity would. */
public final class WorkPages {
    private WorkPages() {
    }

    public static <T extends Fragment> T show(T fragment, Bundle args) {
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
