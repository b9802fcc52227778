package draretor.utils.verysafebox;

public class Globals {
    public static final String DEFAULT_FOLDER       = "0"; 		// default folder name in the root
    public static final String DEFAULT_FOLDER_PHOTO = "Photo"; 	// folder for photo within default folder
    public static final String DEFAULT_FOLDER_VIDEO = "Video"; 	// folder for video within default folder
    public static final String DEFAULT_FOLDER_MUSIC = "Music";	// folder for audio within default folder
    public static final String DEFAULT_FOLDER_DOC   = "Doc";	// folder for document file
    public static final String FOLDER_ROOT          = ".Data";	// hidden folder name in the root folder
    public static final String FOLDER_ROOT_VISIBLE  = "Data";	// visible folder name in the root folder
    public static final String FOLDER_PHOTO         = "Photo"; 	// folder for photo within hidden folder
    public static final String FOLDER_VIDEO         = "Video"; 	// folder for video within hidden folder
    public static final String FOLDER_DOC           = "Doc";	// folder for documents within hidden folder
    public static final String FOLDER_AUDIO         = "Audio";	// folder for audio
    public static final String FILE_NOMEDIA         = ".nomedia";

    public static final String TAG_PATH             = "_path";
    public static final String TAG_ID               = "_id";
    public static final String TAG_PARENT           = "_parent";
    public static final String TAG_URI              = "_uri";
    public static final String TAG_ITEM_POS			= "_pos";

    public static final int MEDIA_ALL               = 0;
    public static final int MEDIA_PHOTO             = 1;
    public static final int MEDIA_VIDEO             = 2;
    public static final int MEDIA_AUDIO             = 3;
    public static final int MEDIA_DOC               = 4;

    public static final int DELETE_SINGLE           = 0;
    public static final int DELETE_MULTIPLE         = 1;

    public static final int REQUEST_PICK            = 901;
}
