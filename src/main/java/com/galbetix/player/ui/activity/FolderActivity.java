/*
 * Asks for the two storage permissions as soon as it is created. onGranted adds the folder list,
 * while onDenied shows a dialog that cannot be cancelled and has a single OK button. Choosing a
 * folder replaces the list with that folder's videos and puts the change on the back stack. The
 * options menu opens search, settings or about, or shows a dialog that takes a URL to play.
 */
package com.galbetix.player.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.galbetix.player.R;
import com.galbetix.player.ui.browse.FolderListFragment;
import com.galbetix.player.ui.browse.ThemedListFragment;
import com.galbetix.player.ui.browse.VideoListFragment;
import com.galbetix.player.util.PermissionHelper;

/**
 * The launcher: lists the video folders once the storage permission is granted, and a folder's
 * videos when one is chosen.
 */
public class FolderActivity extends ToolbarActivity
        implements ThemedListFragment.ItemIdListener, PermissionHelper.PermissionCallback {

    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper(this);
        // onGranted or onDenied continues the setup.
        permissionHelper.requestPermissions(this, 201,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 201, the code passed in onCreate, goes to the helper. Results for any other
        // code go straight to the superclass.
        if (requestCode == 201) {
            permissionHelper.onRequestPermissionsResult(permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGranted() {
        // A fragment restored by the system is kept.
        if (getFragmentManager().findFragmentById(getContentViewId()) == null) {
            getFragmentManager().beginTransaction()
                    .add(getContentViewId(), new FolderListFragment())
                    .commit();
        }
    }

    @Override
    public void onDenied() {
        // Because the dialog cannot be cancelled, neither back nor a tap outside dismisses it, and
        // the OK button's listener is the only way out.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_grant_storage_permission))
                .setPositiveButton(getString(android.R.string.ok), new FinishClickListener(this))
                .setCancelable(false)
                .create().show();
    }

    /**
     * A folder's id opens its videos; back returns to the folders.
     */
    @Override
    public void onItemSelected(long id) {
        // replace is used rather than add, so only one list sits in the content view at a time.
        getFragmentManager().beginTransaction()
                .replace(getContentViewId(), VideoListFragment.newInstance(id))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the click. Any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.action_play_url:
                showPlayUrlDialog();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, MainSettingsActivity.class));
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showPlayUrlDialog() {
        EditText urlInput = new EditText(this);
        // The class bit is required for the URI variation to take effect. Together they ask the
        // keyboard for a layout suited to addresses.
        urlInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        urlInput.setHint(R.string.hint_url);
        // The OK listener is given the input field itself rather than its text, because the text
        // is only known when the button is tapped.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.action_play_url)
                .setView(urlInput)
                .setPositiveButton(getString(android.R.string.ok), new PlayUrlClickListener(this, urlInput))
                .setNegativeButton(getString(android.R.string.cancel), new DismissClickListener(this))
                .create();
        // The focus listener needs the dialog, which exists only after create(), so it is attached
        // here, between building the dialog and showing it.
        urlInput.setOnFocusChangeListener(new SoftInputFocusListener(this, dialog));
        dialog.show();
    }
}
