/*
 * A Parcelable data holder for one task step: two ids, a step type, explanation text, an image
 * string and an upload flag stored as an int. writeToParcel and the Parcel constructor have to
 * stay in step, because they write and read the six fields in the same order. CREATOR uses that
 * constructor to rebuild objects when Android unparcels them, for example from Intent extras.
 */
package com.task.jjb.net.ui.fragment.reward.simple;

import android.os.Parcel;
import android.os.Parcelable;

public class EditorTaskBean implements Parcelable {
    private int id;
    private int taskId;
    private int stepType;
    private String stepExplain;
    private String stepImg;
    private int isUploadImg;

    public EditorTaskBean(int id, int taskId, int stepType, String stepExplain, String stepImg, int isUploadImg) {
        this.id = id;
        this.taskId = taskId;
        this.stepType = stepType;
        this.stepExplain = stepExplain;
        this.stepImg = stepImg;
        this.isUploadImg = isUploadImg;
    }

    /**
     * Reads must follow the writeToParcel order exactly. Swapping two int reads, such as id and
     * taskId, would silently exchange their values, because a Parcel carries no field names.
     */
    protected EditorTaskBean(Parcel in) {
        id = in.readInt();
        taskId = in.readInt();
        stepType = in.readInt();
        stepExplain = in.readString();
        stepImg = in.readString();
        isUploadImg = in.readInt();
    }

    public static final Creator<EditorTaskBean> CREATOR = new Creator<EditorTaskBean>() {
        @Override
        public EditorTaskBean createFromParcel(Parcel in) {
            return new EditorTaskBean(in);
        }

        @Override
        public EditorTaskBean[] newArray(int size) {
            return new EditorTaskBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getStepType() {
        return stepType;
    }

    public void setStepType(int stepType) {
        this.stepType = stepType;
    }

    public String getStepExplain() {
        return stepExplain;
    }

    public void setStepExplain(String stepExplain) {
        this.stepExplain = stepExplain;
    }

    public String getStepImg() {
        return stepImg;
    }

    public void setStepImg(String stepImg) {
        this.stepImg = stepImg;
    }

    public int getIsUploadImg() {
        return isUploadImg;
    }

    public void setIsUploadImg(int isUploadImg) {
        this.isUploadImg = isUploadImg;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(taskId);
        dest.writeInt(stepType);
        dest.writeString(stepExplain);
        dest.writeString(stepImg);
        dest.writeInt(isUploadImg);
    }
}
