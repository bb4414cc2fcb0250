/*
 * Empty AppCompatActivity subclass that the app's screens, LoginActivity among them, extend as a
 * shared parent.
 */
package com.oblato.mangguo.Base;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
