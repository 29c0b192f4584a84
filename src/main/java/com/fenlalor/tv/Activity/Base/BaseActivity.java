/*
 * Base class that VideoDownloadListActivity extends; it adds nothing to AppCompatActivity.
 */
package com.fenlalor.tv.Activity.Base;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
