/*
 * An empty fragment with no view of its own and no members beyond Fragment's.
 */
package draretor.utils.verysafebox;

import android.support.v4.app.Fragment;

public class FragmentUsage extends Fragment{
}
