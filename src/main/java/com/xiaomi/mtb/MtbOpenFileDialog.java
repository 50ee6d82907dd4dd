/*
 * Shows a file browser inside an AlertDialog, starting at /sdcard, and hands the chosen file back
 * through a callback. createDialog keeps the context and the dialog in static fields and sets a
 * FileSelectView as the dialog content. The view lists the current directory, showing folders and
 * the files whose extension is in a semicolon-separated suffix list. Each click either moves to
 * the root shortcut, the parent or a folder and relists, or dismisses the static dialog and passes
 * the file's path and name in a Bundle. Because the view dismisses whatever mDialog holds, a
 * second createDialog call makes earlier views dismiss the newer dialog.
 */
package com.xiaomi.mtb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.xiaomi.modem.ModemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtbOpenFileDialog {

    private static final String LOG_TAG = "MtbOpenFileDialog";

    /*
    *   PATH
    */
    public static final String PATH_ROOT = "/sdcard";
    public static final String PATH_PARENT = "..";
    public static final String PATH_FOLDER = ".";
    /**
     * Suffix filters are lists of ".ext;" entries; ".mbn;" admits "a.mbn" because the filter
     * searches for "." + extension + ";".
     */
    public static final String PATH_SUFFIX_MBN = ".mbn;";
    /**
     * When this wildcard entry appears anywhere in the filter string, every regular file is
     * listed.
     */
    public static final String PATH_SUFFIX_DEF = ".*;";

    /**
     * Both static fields are overwritten by each createDialog call and read by FileSelectView when
     * a file is picked.
     */
    public static Context mContext;
    public static Dialog mDialog;

    /**
     * Image-map key used for files whose extension has no icon of its own.
     */
    public final static String IMG_FILE_DEFAULT_ICON = "file_default_icon";

    // 创建对话框
    public static Dialog createDialog(
            Context context,
            String title,
            MtbCallbackBundle callback,
            String suffix,
            Map imgmap) {

        mContext = context;

        log("createDialog, suffix = " + suffix + ", title = " + title);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        FileSelectView fileselview = new FileSelectView(context, callback, suffix, imgmap);

        builder.setView(fileselview);

        // show() both creates and displays the dialog; the title is set on the already visible
        // dialog.
        mDialog = builder.show();
        mDialog.setTitle(title);

        return mDialog;
    }

    static void log(String s) {
        ModemUtils.logd(LOG_TAG, "MTB_ " + s);
    }

    /**
     * Matches the "path" key that onItemClick puts into the callback Bundle.
     */
    public final static String BUNDLE_PATH = "path";

    // 没用到的消息值
    public final static int NOT_SEND_MSG = -1;

    // 无权限访问
    public final static String TIGS_NO_ACCESS = "No rights to access!";

    /**
     * List view holding the browsing state. mPath is the directory shown, and mPathList holds the
     * row maps the adapter displays, in the same positions onItemClick indexes.
     */
    static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

        private MtbCallbackBundle mCallback = null;
        private Map mImagemap;
        private String mPath = PATH_ROOT;
        /**
         * Each entry is a Map with keys img, name, path and info. It is rebuilt in place on every
         * successful refresh.
         */
        private List mPathList = null;
        private Context mContext = null;
        private String mSuffix = null;

        public FileSelectView(
                Context context,
                MtbCallbackBundle cb,
                String suffix,
                Map imgmap) {

            super(context);

            mImagemap = imgmap;
            // A null suffix becomes "", which admits all files. Lowercasing here and on each
            // file's extension makes the match case-insensitive, so ".MBN;" and "x.mbn" match.
            mSuffix = (suffix == null ? "" : suffix.toLowerCase());
            mCallback = cb;
            mContext = context;

            // list item onclick
            this.setOnItemClickListener(this);

            // refreshFileList
            refreshFileList();
        }


        /**
         * Returns the text after the last dot: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc",
         * and "name." or "name" give "".
         */
        private String getSuffix(String filename) {

            // get last pos
            int dix = filename.lastIndexOf('.');
            if (dix < 0) {
                return "";
            } else {
                return filename.substring(dix + 1);
            }
        }

        /**
         * Returns 0 when there is no map or no key. Map values must be Integer, or the cast
         * throws.
         */
        private int getImageId(String s) {
            if (null == mImagemap) return 0;

            if (mImagemap.containsKey(s)) {
                return ((Integer)mImagemap.get(s)).intValue();
            } else {
                return 0;
            }
        }

        /**
         * Returns the number of raw directory entries before filtering, or -1 when the directory
         * cannot be listed. In that case a toast is shown and the previous list and adapter stay
         * as they were.
         */
        private int refreshFileList() {

            // get all file
            log("refreshFileList, mPath = " + mPath);
            File[] files = null;

            try {
                // listFiles returns null for a path that is not a readable directory; that null,
                // like an exception, leads to the -1 path.
                files = (new File(mPath)).listFiles();
            } catch (Exception e) {
                files = null;
                log("Exception: " + e);
            }

            if (files == null) {
                log("files is null");
                Toast.makeText(getContext(), TIGS_NO_ACCESS, Toast.LENGTH_SHORT).show();
                return -1;
            }

            if (mPathList == null) {
                mPathList = new ArrayList(files.length);
            } else {
                mPathList.clear();
            }

            // temp folder store
            List _folders = new ArrayList();
            List _files = new ArrayList();

            // Outside the root, two navigation rows come first. The root row jumps straight to
            // /sdcard. The ".." row stores the current path, and its parent is resolved only on
            // click.
            if ( ! mPath.equals(PATH_ROOT)) {
                // sdcard
                log("The path is not root, PATH_ROOT = " + PATH_ROOT);

                Map map = new HashMap();
                map.put("name", PATH_ROOT);
                map.put("path", PATH_ROOT);
                map.put("img", getImageId(PATH_ROOT));
                map.put("info", mContext.getResources().getString(R.string.descriptionExternalStorage));
                mPathList.add(map);

                // parent
                map = new HashMap();
                map.put("name", PATH_PARENT);
                map.put("path", mPath);
                map.put("img", getImageId(PATH_PARENT));
                map.put("info", mContext.getResources().getString(R.string.descriptionLastPage));
                mPathList.add(map);
            }

            for (File file : files) {
                long lastModifyTime = file.lastModified();
                log("file: " + file + ", lastModifyTime = " + lastModifyTime);

                // Directories that cannot be listed match neither branch, so they are left out
                // entirely.
                if (file.isDirectory() && file.listFiles() != null) {
                    // it a folder

                    Map map = new HashMap();
                    String info = MtbUtils.timeLongToStringForMtb(lastModifyTime);

                    map.put("name", file.getName());
                    map.put("path", file.getPath());
                    map.put("img", getImageId(PATH_FOLDER));
                    map.put("info", info);

                    log(
                            "folder-name: " + file.getName()
                            + ", folder-path = " + file.getPath()
                            + ", info = " + info
                    );

                    _folders.add(map);
                } else if (file.isFile()) {
                    // it a file
                    String sf = getSuffix(file.getName()).toLowerCase();
                    int img = getImageId(sf);
                    long lsize = file.length();
                    String strSize = ModemUtils.sizeByteToString(lsize);

                    log("It is a file: " +
                        "sf = " + sf
                        + ", mSuffix = " + mSuffix
                        + ", img = " + img
                        + ", size = " + lsize
                        + ", strSize = " + strSize
                        + "file-name: " + file.getName()
                        + ", file-path = " + file.getPath()
                    );

                    // A file with no extension gives sf "", so it is shown only with an empty
                    // filter or the wildcard. For example, "modem.MBN" against ".mbn;" searches
                    // for ".mbn;" and is kept.
                    if (mSuffix == null ||
                        mSuffix.length() == 0 ||
                        (sf.length() > 0 && mSuffix.indexOf(PATH_FOLDER + sf + ";") >= 0) ||
                        mSuffix.indexOf(PATH_SUFFIX_DEF) >= 0) {    // wildcard suffix matches all files

                        Map map = new HashMap();
                        String info = strSize + " | " + MtbUtils.timeLongToStringForMtb(lastModifyTime);

                        map.put("name", file.getName());
                        map.put("path", file.getPath());

                        // A file with no icon for its extension falls back to the default icon,
                        // and to 0 if that key is also missing.
                        if (img == 0) img = getImageId(IMG_FILE_DEFAULT_ICON);

                        map.put("img", img);    // file icon
                        map.put("info", info);

                        log(
                            "file-name: " + file.getName()
                            + ", file-path = " + file.getPath()
                            + ", info = " + info
                        );


                        _files.add(map);
                    }
                }
            }

            // folders added first, files second
            mPathList.addAll(_folders);
            mPathList.addAll(_files);

            // refresh the ui
            setAdapter(new SimpleAdapter(
                getContext(),
                mPathList,
                R.layout.list_filelist,
                new String[] { "img", "name", "path", "info" },
                new int[] { R.id.imgv_file, R.id.text_fname,
                            R.id.text_fpath, R.id.text_finfo } ));

            // The count includes skipped entries and excludes the two navigation rows.
            return files.length;
        }

        @Override
        public void onItemClick(AdapterView parent, View listView, int position, long id) {
            // The position is used directly as an index into mPathList, which works only because
            // the adapter was built from this same list.
            String pt = (String) ((Map)mPathList.get(position)).get("path");
            String nm = (String) ((Map)mPathList.get(position)).get("name");

            log("onItemClick, position = " + position + ", pt = " + pt + ", id = " + id);

            // The parent row is recognised by its name ".."; listFiles never returns that name for
            // real entries.
            if (nm.equals(PATH_PARENT)) {
                // PATH_PARENT
                File f = new File(pt);
                // getParent is null only at the filesystem top, in which case browsing returns to
                // /sdcard instead.
                String pp = f.getParent();
                if (pp != null) {
                    mPath = pp;
                } else {
                    mPath = PATH_ROOT;
                }
            } else {
                // another folder or a file
                File f = new File(pt);

                if (f.isFile()) {
                    // it is a file
                    log("onItemClick, this is file");

                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    MtbOpenFileDialog.mDialog.dismiss();

                    Bundle b = new Bundle();
                    b.putString("path", pt);
                    b.putString("name", nm);

                    // The Bundle carries the absolute path under "path" and the bare file name
                    // under "name".
                    mCallback.callback(b);

                    // Returning here skips the relist, since the view is no longer shown.
                    return ;

                } else if (f.isDirectory()) {
                    // it is a folder
                    mPath = pt;
                }
            }

            // If the clicked path has become neither a file nor a directory, mPath is unchanged
            // and the same directory is simply listed again.
            refreshFileList();
        }
    }

}
