/*
 * Lists saved notes and opens one in a content fragment for editing, or a blank one for adding.
 * ThreadFetch reads all notes on a background thread into mDataSet and posts event_note_fetchall
 * so mHandler refreshes the list. List events carry the position in arg2; note events carry a
 * bundle. mFocusPos remembers which list entry is open (-1 for a new note), so that when the note
 * fragment reports done, getNote updates that entry or appends the new one.
 */
package draretor.utils.verysafebox;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

import draretor.utils.verysafebox.Database.FileManagerAdapter;

public class ActivityNotes extends FragmentActivity
{
    private FragmentManager mFragmentManager = null;
    private Handler mHandler;
	
	private FragmentNoteList mFragmentList;
	private FragmentNoteContent mFragmentContent;
	private FileManagerAdapter mDBAdapter;
	private ArrayList<DataUnit> mDataSet;
	/**
	 * Index in mDataSet of the note being edited; -1 while a new note is written or after a
	 * delete.
	 */
	private int mFocusPos = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.arg1)
				{
					case R.id.fragment_note_list:
						// Repacks the position from arg2 into a bundle under "pos" for
						// handleFragmentListEvent.
						Bundle bundle = new Bundle();
						bundle.putInt("pos", msg.arg2);
						handleFragmentListEvent(msg.what, bundle);
						break;
						
					case R.id.fragment_note:
						handleFragmentNoteEvent(msg.what, msg.getData());
						break;
						
					default:
						// ThreadFetch sends this with sendEmptyMessage, so arg1 is 0 and the
						// message lands here.
						if(msg.what == R.id.event_note_fetchall)
						{
							mFragmentList.refreshDataSet(mDataSet);
						}
						break;
				}
			}
		};

		mFragmentList = new FragmentNoteList();
		mFragmentList.setEventHandler(mHandler);

		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment, mFragmentList);
		fragmentTransaction.commit();
		
		// The database is not opened here; getNote and ThreadFetch each open and close it around
		// their own reads.
		mDBAdapter = new FileManagerAdapter(this);
		
		// Placeholder list until the fetch thread started next replaces it.
		mDataSet = new ArrayList<DataUnit>(10); 

		
		(new ThreadFetch()).start();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(mDataSet != null)
		{
			mDataSet.clear();
			mDataSet = null;
		}
	}

	private void handleFragmentListEvent(int event, Bundle args)
	{
		switch(event)
		{
			case R.id.event_cancel:
				finish();
				break;
				
			case R.id.event_itemselected:
		        int pos = args.getInt("pos");
				long id = mDataSet.get(pos)._id;
				
				// The content fragment is told the note's database id; back or pop returns to the
				// list.
				mFragmentContent = FragmentNoteContent.newInstance(id);
				mFragmentContent.setEventHandler(mHandler);

				mFragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.fragment, mFragmentContent);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
				mFocusPos = pos;
				break;
				
			case R.id.event_note_add:
				// Id -1 asks for a new note, and mFocusPos -1 makes a later done append rather
				// than overwrite.
				mFragmentContent = FragmentNoteContent.newInstance(-1);
				mFragmentContent.setEventHandler(mHandler);

				mFragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction2 = mFragmentManager.beginTransaction();
				fragmentTransaction2.replace(R.id.fragment, mFragmentContent);
				fragmentTransaction2.addToBackStack(null);
				fragmentTransaction2.commit();
				mFocusPos = -1;
				break;
		}
	}

	private void handleFragmentNoteEvent(int event, Bundle args)
	{
		switch(event)
		{
			case R.id.event_cancel:
				mFragmentManager.popBackStack();
				break;
				
			case R.id.event_done:
				mFragmentManager.popBackStack();
				// The fragment reports the saved note's row id under "_id".
				long id = args.getLong("_id");
				if(mFocusPos >= 0)
				{
					getNote(id, false);
				}
				else
				{
					getNote(id, true);
				}
				break;
				
			case R.id.event_delete:
				mFragmentManager.popBackStack();
				// Only an existing note's entry is removed; a new note left nothing in the list to
				// remove.
				if(mFocusPos >= 0)
				{
					mDataSet.remove(mFocusPos);
					mFragmentList.refreshDataSet(mDataSet);
					mFocusPos = -1;
				}
				break;
		}
	}
	
	/**
	 * Reads one note by id; a new note is appended with all four fields, while an existing one at
	 * mFocusPos gets id, title and content rewritten and keeps its date. An empty cursor changes
	 * nothing, and the database is closed in every case.
	 */
	private void getNote(long id, boolean isNew)
	{
		mDBAdapter.openDB();
		Cursor c = mDBAdapter.getNote(id);
		
		if(null != c)
		{
			if(c.moveToFirst() == true)
			{
				DataUnit item;
				
	        	if(isNew)
	        	{
	        		item = new DataUnit();
	                item._id = c.getLong(c.getColumnIndexOrThrow("_id"));
	    	        item._title = c.getString(c.getColumnIndexOrThrow("_title"));
	    	        item._content = c.getString(c.getColumnIndexOrThrow("_content"));
	    	        item._date = c.getString(c.getColumnIndexOrThrow("_date"));
	    	        mDataSet.add(item);
	        	}
	        	else
	        	{
	        		item = mDataSet.get(mFocusPos);
	                item._id = c.getLong(c.getColumnIndexOrThrow("_id"));
	    	        item._title = c.getString(c.getColumnIndexOrThrow("_title"));
	    	        item._content = c.getString(c.getColumnIndexOrThrow("_content"));
	        	}
	        	
		        mFragmentList.refreshDataSet(mDataSet);
			}
	        
			c.close();
		}
		mDBAdapter.closeDB();
	}
	
	/**
	 * In-memory copy of one note row.
	 */
	public class DataUnit
    {
	    public long _id;
		public String _date;
		public String _title;
		public String _content;
    }
	
	/**
	 * Builds a new list sized to the row count and swaps it into mDataSet; with no rows it posts
	 * nothing, so the placeholder list is never refreshed.
	 */
	private class ThreadFetch extends Thread
	{
		@Override
		public void run()
		{
			mDBAdapter.openDB();
			Cursor c = mDBAdapter.fetchNotes();
			
			if((null != c) && (c.moveToFirst() == true))
			{
		        mDataSet = new ArrayList<DataUnit>(c.getCount());
		        DataUnit item;
		        
			    for(int i=0; i<c.getCount(); i++)
	            {
	                item = new DataUnit();
	                item._id = c.getLong(c.getColumnIndexOrThrow("_id"));
	                item._title = c.getString(c.getColumnIndexOrThrow("_title"));
	                item._content = c.getString(c.getColumnIndexOrThrow("_content"));
	                item._date = c.getString(c.getColumnIndexOrThrow("_date"));
	                mDataSet.add(item);
	                
	                c.moveToNext();
	            }
	
		        mHandler.sendEmptyMessage(R.id.event_note_fetchall);
			}
			if(null != c)
			{
				c.close();
			}
			
			mDBAdapter.closeDB();
		}
	}
}
