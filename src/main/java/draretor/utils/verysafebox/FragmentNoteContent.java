/*
 * Shows one note for viewing and editing and reports what the user chose to the hosting activity
 * through a Handler. The note id comes from the arguments built by newInstance. An id above zero
 * means an existing note, which onStart reads from the database; any other id means a new note.
 * Each database access opens the adapter, does its work and closes it again. Each button hides the
 * soft keyboard, and every message sent carries the event id as what and R.id.fragment_note as
 * arg1, so setEventHandler must be called before any button is pressed.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import draretor.utils.verysafebox.Database.FileManagerAdapter;

/*
 * This class implements fragment view for managing Notes
 *
 */
public class FragmentNoteContent extends Fragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the note id and onCreate reads it back.
     */
    public static final String KEY_ID    = "_id";

    private EditText            mTitle;
    private EditText            mContent;
    private Button              mDone;
    private Button              mDelete;
    private Button              mBack;
    private Handler             mHandler;
    private Activity            mActivity;
    /**
     * Database id of the note; any value not above zero marks a note not yet saved, and save
     * replaces it with the id returned by insertNote.
     */
    private long                mId         = -1;
    private FileManagerAdapter  mDBAdapter;
    /**
     * Title and content from the first database load; a non-null title tells onStart that the note
     * was already loaded.
     */
    private String              mTextTitle;
    private String              mTextContent;

    /**
     * Puts the id in the arguments, so it survives when the system recreates the fragment; pass -1
     * for a new note.
     */
    public static FragmentNoteContent newInstance(long id) {
        FragmentNoteContent f = new FragmentNoteContent();

        Bundle args = new Bundle();
        args.putLong(KEY_ID, id);
        f.setArguments(args);

        return f;
    }

    /**
     * reads the id of the note to show from the arguments
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when no id was stored, which the rest of the code treats as a new note.
        mId = getArguments().getLong(KEY_ID, -1);
    }

    /**
     * keeps the activity this fragment is attached to
     *
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * loads an existing note from the database into the input fields, once, so that unsaved edits stay
     *
     */
    @Override
    public void onStart() {
        super.onStart();

        // A new adapter is built on every start and closed before returning, so no connection
        // stays open while the fragment is shown.
        mDBAdapter = new FileManagerAdapter(mActivity);
        mDBAdapter.openDB();

        // onCreateView runs before onStart, so mTitle and mContent exist here. The title check
        // skips later reloads, which keeps text the user typed after the first load.
        if (mId > 0 && mTextTitle == null) {
            Cursor c = mDBAdapter.getNote(mId);
            // An empty cursor leaves the fields as they are, and the cursor is closed in either
            // case.
            if (c != null && c.moveToFirst()) {
                mTextTitle = c.getString(c.getColumnIndexOrThrow("_title"));
                mTextContent = c.getString(c.getColumnIndexOrThrow("_content"));
                mTitle.setText(mTextTitle);
                mContent.setText(mTextContent);
                mTitle.setClickable(false);
                mContent.setClickable(false);
            }
            if (c != null)
                c.close();
        }
        
        mDBAdapter.closeDB();
    }

    /**
     * This method returns current screen view
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.note, null);

        mTitle = (EditText) v.findViewById(R.id.note_title);
        mContent = (EditText) v.findViewById(R.id.note);
        mDone = (Button) v.findViewById(R.id.btn_done);
        mDelete = (Button) v.findViewById(R.id.delete);
        mBack = (Button) v.findViewById(R.id.btn_back);

        mDone.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mBack.setOnClickListener(this);

        return v;
    }

    /**
     * sets the handler for communication with the main activity
     *
     */
    public void setEventHandler(Handler h) {
        mHandler = h;
    }

    /**
     * handles button click event
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back: {
            hideKeyboard();
            // Back sends event_cancel and saves nothing.
            Message msg = mHandler.obtainMessage(R.id.event_cancel, R.id.fragment_note, 0);
            mHandler.sendMessage(msg);
            }
            break;

        case R.id.delete: {
                hideKeyboard();
                // A stored note asks for confirmation first; a note never saved has no row to
                // remove, so event_delete is sent straight away.
                if( mId > 0 ){
                    popDeleteAlert();
                } 
                else {
                    Message msg = mHandler.obtainMessage(R.id.event_delete, R.id.fragment_note, 0);
                    mHandler.sendMessage(msg);
                }
            }
            break;

        case R.id.btn_done:{
                hideKeyboard();
                // The message data holds the note id under "_id"; for a note just inserted this is
                // the new row id. A false result from save sends nothing.
                if (save()) {
                    Message msg = mHandler.obtainMessage(R.id.event_done, R.id.fragment_note, 0);
                    Bundle data = new Bundle();
                    data.putLong("_id", mId);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            }
            break;
        }
    }

    /**
     * saves the input to database
     *
     */
    private boolean save() {
        // Returns false only when both fields have no editable text; otherwise it writes and
        // returns true, whatever the database call does.
        boolean bRet = true;
                
        String title = null;
        String content = null;
        if (mTitle.getEditableText() == null && mContent.getEditableText() == null) {
            bRet = false;
        }
        else{
            if (mTitle.getEditableText() != null) {
                title = mTitle.getEditableText().toString(); 
            }
            if (mContent.getEditableText() != null) {
                content = mContent.getEditableText().toString();
            }

            // without a title, the first line of the content is used
            if ((title == null || title.length() == 0) && content != null) {
                String token[] = content.split("\\n");
                if (token.length > 0) {
                    title = token[0];
                }
            }

            mDBAdapter.openDB();
            // An existing note is updated in place; otherwise the new row id is kept, so a second
            // Done on the same screen updates that row instead of inserting another.
            if (mId > 0) {
                mDBAdapter.updateNote(mId, title, content);
            }
            else {
                mId = mDBAdapter.insertNote(title, content);
            }
            mDBAdapter.closeDB();
        }

        return bRet;
    }
    
    /**
     * Alert dialog for confirmation of deleting note(s)
     */
    private void popDeleteAlert() {
        AlertDialog.Builder alertDialog;

        alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle(R.string.notification);
        alertDialog.setMessage(R.string.msg_delete_note);
        // Yes deletes the row with mId and then sends event_delete; Cancel only closes the dialog.
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // delete note
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        mDBAdapter.openDB();
                        mDBAdapter.deleteNote(mId);
                        mDBAdapter.closeDB();
                        Message msg = mHandler.obtainMessage(R.id.event_delete, R.id.fragment_note, 0);
                        mHandler.sendMessage(msg);
                    }
                });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // cancel
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                    }
                });
        alertDialog.create().show();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the content field's window token, which belongs to the same window as the title
        // field.
        imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
    }
}
