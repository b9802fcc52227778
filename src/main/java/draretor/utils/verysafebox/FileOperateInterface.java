/*
 * Callback contract that a host activity implements so file lists can hand off delete, share,
 * export and view actions as grid positions rather than as File objects.
 */
package draretor.utils.verysafebox;

import java.util.ArrayList;

/**
 * FragmentFiles casts its host activity to this type in onAttach.
 */
public interface FileOperateInterface {
	
	/**
	 * Event when delete action is activated
	 * @param set indices of the items to be deleted
	 */
	public void onDelete(final ArrayList<Integer> set);
	
	/**
	 * Event when share action is activated
	 * @param set indices of the items to be shared
	 */
	public void onShare(final ArrayList<Integer> set);
	
	/**
	 * Event when export action is activated
	 * @param set indices of the items to be exported
	 */
	public void onExport(final ArrayList<Integer> set);
	
	/**
	 * Event when the files should be viewed
	 * @param pos the position the files start
	 */
	public void onViewFile(final int pos);

}
