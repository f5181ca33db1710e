/*
 * Groups app settings as public mutable fields with no logic: drawing and memo tool settings,
 * photo and image options, passcode flags and address, alarm sound indices and a notification
 * type.
 */
package com.privorio.awesomenote.data;

public class t_Config {
    public d_DrawingTool drawingTool;
    public d_DrawingTool memoTool;
    public boolean isPhotoSave;
    public int imageQuality;
    public int idxMainBackImage;
    public boolean isPassword;
    public String passCodeEmailAddress;
    public boolean useNoteSendPassword;
    public boolean useStartPassword;
    public boolean isShowUndo;
    public String allNNocaFolder;
    public String password;
    public int idxTodoAlarmSound;
    public int idxEventAlarmSound;
    public boolean isWhenSettingDueAlarmOn;
    public int notiType;
}
