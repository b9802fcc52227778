/*
 * Lists notes and forwards user actions to a Handler set by the host. The host supplies the rows
 * through refreshDataSet, and the inner adapter reads that shared list on every call, so the rows
 * shown are whatever list the host last passed. Back, add and row taps each send a message with
 * R.id.fragment_note_list as arg1, so setEventHandler must be called before any of them.
 */
package draretor.utils.verysafebox;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * This class implements fragment view for list of notes
 *
 */
public class FragmentNoteList extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListAdapter                     mAdapter;
    private ListView                        mList;
    private Button                          mBtnBack;
    private Button                          mBtnAdd;
    private Activity                        mActivity;
    /**
     * Owned by the host; null until refreshDataSet is first called, and until then the adapter
     * reports zero rows.
     */
    private ArrayList<ActivityNotes.DataUnit> mDataSet = null;
    private Handler                         mEventHandler = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.note_list, null);

        mList = (ListView) v.findViewById(R.id.list);
        mAdapter = new ListAdapter(mActivity);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        mBtnBack = (Button) v.findViewById(R.id.btn_back);
        mBtnAdd = (Button) v.findViewById(R.id.add);

        mBtnBack.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        
        return v;
    }

    public void setEventHandler(Handler handler) {
        this.mEventHandler = handler;
    }

    /**
     * Needs onCreateView to have run, since mAdapter is created there. The list is kept by
     * reference, so later changes made by the caller are read by the adapter on its next call.
     */
    public void refreshDataSet(ArrayList<ActivityNotes.DataUnit> data) {
        mDataSet = data;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back: {
                Message msg = mEventHandler.obtainMessage(R.id.event_cancel, R.id.fragment_note_list, 0);
                mEventHandler.sendMessage(msg);
            }
            break;

        case R.id.add: {
                Message msg = mEventHandler.obtainMessage(R.id.event_note_add, R.id.fragment_note_list, 0);
                mEventHandler.sendMessage(msg);
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The row position goes in arg2, not the note id, so the receiver must map it to a row of
        // the list it supplied.
        Message msg = mEventHandler.obtainMessage(R.id.event_itemselected, R.id.fragment_note_list, pos);
        mEventHandler.sendMessage(msg);
    }

    /**
     * Adapter for list view
     *
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public ListAdapter(Context ctx) {
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Zero rows while no data has been set, so the ListView shows nothing instead of
            // reading a null list.
            return mDataSet != null ? mDataSet.size() : 0;
        }

        @Override
        public Object getItem(int pos) {
            return mDataSet.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The database id of the row, which the ListView passes as the id argument of
            // onItemClick.
            return mDataSet.get(pos)._id;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            Holder holder;
            // Recycled rows reuse the Holder kept in their tag, so findViewById runs only when a
            // row view is first inflated.
            if (convertView == null) {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.row_notelist, null);
                holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.date = (TextView)convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.title.setText(mDataSet.get(pos)._title);
            holder.date.setText(mDataSet.get(pos)._date);
            return convertView;
        }

        /**
         * Keeps the two text views of one row layout.
         */
        class Holder {
            TextView date;
            TextView title;
        }
    } // end of class

}
