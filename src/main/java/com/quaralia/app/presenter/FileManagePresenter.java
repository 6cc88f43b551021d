/*
 * Presenter that sits between a file-browsing screen and its model. The model scans files into one
 * list per tab, and this class shows those lists and acts on taps, long presses, deletes, renames,
 * sharing and picking a file. pageIndex holds the tab on screen, and every index-based action
 * (clickFile, longClickFile, clickMore, popDel, popShare, clickRename) looks the file up in
 * iModel.getFileLists().get(pageIndex), so view positions must match that list. start() scans
 * first so the lists exist, then offers to save a pending shared file when SendToUtil reports one.
 * In select mode a tap returns the file's path and size to the caller as JSON and closes the page.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.R;
import com.quaralia.app.impl.IFileManage;
import com.quaralia.app.model.FileManageModel;
import com.quaralia.app.util.IMAuthUtil;
import com.quaralia.app.view.FileManageSearchActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToUtil;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.core.util.common.ToastUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.ui.baseactivity.control.IPageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

public class FileManagePresenter
        implements IFileManage.IPresenter {

    /**
     * Tab currently shown; starts at the first tab and is changed only by changeTab.
     */
    private int pageIndex = 0;
    private final IPageControl control;
    private IFileManage.IView iView;
    private IFileManage.IModel iModel;
    /**
     * Set by longClickFile so the menu listener maps item positions with the same value that built
     * the menu.
     */
    private Boolean isIMAuth;

    public IFileManage.IModel getiModel() {
        return iModel;
    }

    public IPageControl getControl() {
        return control;
    }

    public IFileManage.IView getiView() {
        return iView;
    }

    public Boolean getIMAuth() {
        return isIMAuth;
    }


    public FileManagePresenter(IPageControl control, IFileManage.IView iView) {
        this.control = control;
        this.iView = iView;
        // The model is built from the page's activity, so control must already have one when the
        // presenter is created.
        iModel = new FileManageModel(control.getActivity());

    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void start() {
        // The scan fills the per-tab lists, and title and list are read only after it so they
        // reflect the fresh scan.
        iModel.scanFilesFromPath();
        iView.showTitle(iModel.getTitle());
        iView.showFileList(iModel.getFileLists(),pageIndex);
        showSaveFile();
    }

    @Override
    public void reverseList(){
        iModel.reverseList();
        // After the model call, only the current tab is redrawn from the model's lists.
        iView.showFileList(iModel.getFileLists(),pageIndex);
    }

    @Override
    public void searchFile(boolean isShowCancel){
        FileManageSearchActivity.go(control.getActivity(),
                iModel.isSelectModel(),
                iModel.getRootPath(),iModel.isDesc(),isShowCancel,1);
    }

    @Override
    public void deleteFiles(List<File> files) {
        DialogUtil.showConfirmDialog(
                control.getContext(),
                control.getContext().getString(R.string.myfile_delete_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        control.showLoading();
                        // Loading is shown before the async delete and hidden in both callbacks;
                        // success leaves edit mode and redraws, failure toasts the model's
                        // message.
                        iModel.deleteFiles(files, new SimpleCallBack() {
                            @Override
                            public void onResponse(Object response) {
                                control.hideLoading();
                                iView.cancelEditState();
                                iView.showFileList(iModel.getFileLists(),pageIndex);
                            }

                            @Override
                            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                                control.hideLoading();
                                control.toast(message);
                            }
                        });

                    }
                },
                null
        );
    }

    @Override
    public void changeTab(int page){
        // Choosing the tab already shown does nothing, so no animation runs.
        if (pageIndex==page){
         return;
        }
        // The view gets the old tab, the new tab and the new tab's file count; pageIndex changes
        // only afterwards, so the old value is what gets passed.
        iView.changeTabAnim(pageIndex,page,iModel.getFileLists().get(page).size());
        pageIndex=page;
    }

    @Override
    public void clickFile(int index){
        File file = iModel.getFileLists().get(pageIndex).get(index);
        // In select mode a tap picks the file for the caller instead of opening it.
        if(iModel.isSelectModel()){
            returnSelected(file.getAbsolutePath());
        }
        else{
            FileUtil.doOpenFile(control.getActivity(), file);
        }
    }

    @Override
    public void longClickFile(int position) {

        // Read fresh on each long press and kept in the field for the listener below.
        isIMAuth = IMAuthUtil.getInstance().isIMAuth();
        String[] selectMenus;
        // With IM authorization the menu is Open, Send, Delete; without it, Open, Delete, so item
        // 1 means a different action in each case.
        if (isIMAuth) {
            selectMenus = new String[3];
            selectMenus[0] = control.getActivity().getString(R.string.myfile_open);
            selectMenus[1] = control.getActivity().getString(R.string.send);
            selectMenus[2] = control.getActivity().getString(R.string.delete);
        }
        else {
            selectMenus = new String[2];
            selectMenus[0] = control.getActivity().getString(R.string.myfile_open);
            selectMenus[1] = control.getActivity().getString(R.string.delete);
        }

        DialogUtil.showMenuDialog(control.getContext(), "", true, selectMenus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is looked up when an item is chosen, using position in the current tab.
                File fileParam = iModel.getFileLists().get(pageIndex).get(position);
                if (which == 0) {
                    FileUtil.doOpenFile(control.getActivity(), fileParam);
                }
                else if (isIMAuth && which == 1){
                    shareFile(fileParam);
                }
                else if ((!isIMAuth && which == 1 ) || which == 2){
                    delFile(fileParam, position);
                }
                else if (which == 3) {
                    reNameFile(fileParam);
                }
            }

        });

    };

    public void shareFile(File fileParam) {
        // The path is left on the shared SendToUtil instance before the send page opens.
        SendToUtil.getInstance().sendFileUrl = fileParam.getPath();
        SendToActivity.go(control.getActivity());
    }

    public void delFile(File fileParam, int position) {
        // The list entry is removed only after the disk delete succeeds, which keeps the list in
        // step without a rescan.
        if (fileParam.delete()) {
            iModel.getFileLists().get(pageIndex).remove(position);
            iView.showFileList(iModel.getFileLists(),pageIndex);
            ToastUtil.toastShort(control.getActivity().getString(R.string.myfile_delete_success));
        } else {
            control.toast(control.getActivity().getString(R.string.myfile_delete_fail));
        }
    }

    public void reNameFile(File fileParam) {
        String name = fileParam.getName();
        // Keeps the full original name so its suffix can be cut off later.
        final String endName = name;
        // 无后缀名时整个文件名都可编辑
        final int dotIndex = name.lastIndexOf(".") >= 0 ? name.lastIndexOf(".") : name.length();
        AlertDialog dialogEdit = new AlertDialog.Builder(control.getContext(), R.style.epoint_dialog).create();
        View dialogView = View.inflate(control.getContext(), R.layout.frm_edit_dialog, null);
        dialogEdit.setView(dialogView, 0, 0, 0, 0);
        final EditText etPassword= dialogView.findViewById(R.id.im_dialog_et);
        etPassword.setHint(control.getActivity().getString(R.string.myfile_input_name));
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        name = name.substring(0,dotIndex);
        // Typed names are limited to 2000 characters.
        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        etPassword.setText(name);
        etPassword.setSelection(name.length());
        TextView title=dialogView.findViewById(R.id.tv_title);
        TextView message=dialogView.findViewById(R.id.tv_message);
        title.setText(control.getActivity().getString(R.string.myfile_rename));
        message.setVisibility(View.GONE);

        Button btRename=dialogView.findViewById(R.id.btn_positive);
        btRename.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                String newName = etPassword.getText().toString();
                // An empty name shows a toast and returns early, leaving the dialog open.
                if(TextUtils.isEmpty(newName)){
                    control.toast(control.getActivity().getString(R.string.myfile_name_no_null));
                    return;
                }

                // The original suffix is put back and the name made unique against the listed
                // files by the overload below.
                newName = reNameFile(newName, endName.substring(dotIndex));

                // The renamed file stays in the same directory.
                File newFile = new File(fileParam.getParent(), newName);

                if (fileParam.renameTo(newFile)) {
                    // Success rescans everything so every tab shows the new name.
                    updateFiles();
                } else {
                    control.toast(control.getActivity().getString(R.string.myfile_rename_fail));
                }
                // The dialog closes whether the rename worked or not.
                dialogEdit.dismiss();
            }
        });

        Button btCancel=dialogView.findViewById(R.id.btn_negative);
        btCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialogEdit.dismiss();
            }
        });
        dialogEdit.show();

    }

    @Override
    public void returnSelected(String file){
        // The result holds "path" and "size" in bytes from File.length, is handed to EJSUtil, and
        // the page then finishes.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("path",file);
        jsonObject.addProperty("size",new File(file).length());
        EJSUtil.ejsResult(control.getActivity(),jsonObject.toString());
        control.getActivity().finish();
    }


    @Override
    public void selectAll(boolean isSelecteAll) {
        // Select-all applies only to the current tab.
        iView.selectAll(isSelecteAll,pageIndex);
    }

    @Override
    public void updateFiles(){
        iModel.scanFilesFromPath();
        iView.showFileList(iModel.getFileLists(),pageIndex);
    }

    @Override
    public void clickMore(int index) {
        File file = iModel.getFileLists().get(pageIndex).get(index);
        iView.showPop(file.getName(),index);
    }

    @Override
    public void popDel(int index) {
        delFile(iModel.getFileLists().get(pageIndex).get(index),index);
    }

    @Override
    public void popShare(int index) {
        shareFile(iModel.getFileLists().get(pageIndex).get(index));
    }

    @Override
    public void clickRename(int index) {
        reNameFile(iModel.getFileLists().get(pageIndex).get(index));
    }

    /**
     * Returns fileName plus endName, changed until no file in any tab of the model's lists has
     * that name; only listed files are checked, not the disk. On a clash a "(n)" tag is added or
     * bumped. Example: "a" with ".txt" when a.txt is listed becomes "a(1)"; if a(1).txt is also
     * listed, the tag "(1)" matches nameIndex 1, giving "a(2)".
     */
    public String reNameFile(String fileName,String endName) {
        boolean needRename = false;
        int nameIndex = 1;
        for (List<File> lists:iModel.getFileLists()){
            for (File files:lists){
                if (TextUtils.equals(fileName + endName, files.getName())) {
                    if (fileName.contains("(")&&fileName.contains(")")){
                        if (TextUtils.equals("("+nameIndex+")",fileName.substring(fileName.lastIndexOf("(")))){
                        nameIndex++;
                        fileName = fileName.substring(0,fileName.lastIndexOf("("))+"("+nameIndex+")";
                        }
                        else {
                            fileName = fileName + "(" + nameIndex + ")";
                        }
                    }
                    else {
                        fileName = fileName + "(" + nameIndex + ")";
                    }
                    needRename = true;
                }
            }
        }
        // After any change the whole check runs again, since a file met earlier in the loop may
        // now clash with the new name.
        if (needRename){
            return reNameFile(fileName,endName);
        }
        return fileName + endName;
    }

    public void showSaveFile(){
        // Runs only when SendToUtil reports a pending file to save.
        if (SendToUtil.getInstance().isSendTo()){
            DialogUtil.showConfirmDialog(control.getContext(),
                    control.getActivity().getString(R.string.wpl_remind),
                    control.getActivity().getString(R.string.wpl_myfile_save_file),
                    false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            control.showLoading();
                            iModel.copyFile(new SimpleCallBack() {
                                @Override
                                public void onResponse(Object response) {
                                    control.hideLoading();
                                    // The success response is cast to int and used as the tab to
                                    // switch to, so the model must deliver an Integer here.
                                    changeTab((int) response);
                                    iView.showFileList(iModel.getFileLists(),pageIndex);
                                }

                                @Override
                                public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                                    control.hideLoading();
                                    control.toast(message);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining clears the pending send and closes the page.
                            SendToUtil.getInstance().clear();
                            control.getActivity().finish();
                        }
                    }
            );
        }
    }


}
