/*
 * Models a live status message as nested Parcelable layers: LiveStatus holds a code, a message and
 * an MSGBody, and MSGBody holds an event name and a DataModel. DataModel holds a finished flag and
 * three texts plus an EposideInfo with timing fields and a played flag. Each class writes its
 * fields in a fixed order in writeToParcel and reads them back in that same order in its Parcel
 * constructor. Each class nests the next layer with writeParcelable and readParcelable, using that
 * layer's class loader. MSGBody also derives an integer state from its event and data in
 * updateState, and this state is not carried through a Parcel.
 */
package com.velreren.zt.live.player.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LiveStatus implements Parcelable {

    private int code;
    private String message;
    private MSGBody body;

    public MSGBody getBody() {
        return body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        // A null body is written as a null marker and read back as null.
        dest.writeParcelable(this.body, flags);
    }

    public LiveStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setBody(MSGBody body) {
        this.body = body;
    }

    public LiveStatus() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class MSGBody implements Parcelable {

        private DataModel data;
        private String event;
        /**
         * transient keeps state out of Java serialization, and writeToParcel skips it as well. A
         * copy rebuilt from a Parcel therefore starts at 0 until updateState is called.
         */
        private transient int state = 0;

        public MSGBody() {

        }

        public int getState() {
            return state;
        }

        public DataModel getData() {
            return data;
        }

        public String getEvent() {
            return event;
        }

        public void updateState() {
            // State changes only when both data and its eposide are present; otherwise, and for
            // any other event, the previous value is kept. For example, "replayEposide" with an
            // eposide set gives 3. "cannotPlayEposide" gives 1 only when the data's message is
            // "eposideNotBegin"; any other message leaves the state unchanged.
            if (data != null && data.eposide != null) {
                if ("playEposide".equals(event)) {
                    state = 2;
                } else if ("replayEposide".equals(event)) {
                    state = 3;
                } else if ("allEposidePlayComplete".equals(event)) {
                    state = 4;
                }else if ("cannotPlayEposide".equals(event)) {
                    if("eposideNotBegin".equals(data.getMessage())){
                        state = 1;
                    }
                }
            }
        }

        protected MSGBody(Parcel in) {
            // Reads data and then event, the same order writeToParcel uses. DataModel's class
            // loader lets readParcelable find its CREATOR.
            data = in.readParcelable(DataModel.class.getClassLoader());
            event = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(data, flags);
            dest.writeString(event);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<MSGBody> CREATOR = new Creator<MSGBody>() {
            @Override
            public MSGBody createFromParcel(Parcel in) {
                return new MSGBody(in);
            }

            @Override
            public MSGBody[] newArray(int size) {
                return new MSGBody[size];
            }
        };

        public void setData(DataModel data) {
            this.data = data;
        }

        public void setEvent(String event) {
            this.event = event;
        }
    }

    public static class DataModel implements Parcelable {

        private EposideInfo eposide = null;
        private boolean finished;
        private String title;
        private String status;
        private String message;

        public DataModel() {

        }

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public String getStatus() {
            return status;
        }

        public boolean isFinished() {
            return finished;
        }

        /**
         * The read order is eposide, finished, status, message, title, matching writeToParcel.
         */
        protected DataModel(Parcel in) {
            //取出的顺序要和writeToParcel的顺序一致
            eposide = in.readParcelable(EposideInfo.class.getClassLoader());
            // Booleans travel as a single byte, written as 1 or 0; on reading, any nonzero byte
            // counts as true.
            finished = in.readByte() != 0x00;
            status = in.readString();
            message = in.readString();
            title = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            //注意参数的写入顺序。
            dest.writeParcelable(eposide, flags);
            dest.writeByte((byte) (finished ? 0x01 : 0x00));
            dest.writeString(status);
            dest.writeString(message);
            dest.writeString(title);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel in) {
                return new DataModel(in);
            }

            @Override
            public DataModel[] newArray(int size) {
                return new DataModel[size];
            }
        };


        public EposideInfo getEposide() {
            return eposide;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setEposide(EposideInfo eposide) {
            this.eposide = eposide;
        }
    }

    public static class EposideInfo implements Parcelable {
        private long startTime;
        private long endTime;
        private long position;
        private boolean played;

        public EposideInfo() {

        }


        /**
         * Reads startTime, endTime, position and played in the order writeToParcel writes them. A
         * mismatch would shift every following field.
         */
        protected EposideInfo(Parcel in) {
            startTime = in.readLong();
            endTime = in.readLong();
            position = in.readLong();
            played = in.readByte() != 0x00;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            //注意参数的写入顺序。
            dest.writeLong(startTime);
            dest.writeLong(endTime);
            dest.writeLong(position);
            dest.writeByte((byte) (played ? 0x01 : 0x00));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<EposideInfo> CREATOR = new Creator<EposideInfo>() {
            @Override
            public EposideInfo createFromParcel(Parcel in) {
                return new EposideInfo(in);
            }

            @Override
            public EposideInfo[] newArray(int size) {
                return new EposideInfo[size];
            }
        };


        public long getStartTime() {
            return startTime;
        }

        public void setDuration(long duration) {

        }

        public void setPlayed(boolean played) {
            this.played = played;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }


    }

    /**
     * Reads code, message and then body, in the order writeToParcel writes them, with body rebuilt
     * through MSGBody's class loader. Reordering either side breaks the round trip.
     */
    protected LiveStatus(Parcel in) {
        code = in.readInt();
        message = in.readString();
        body = in.readParcelable(MSGBody.class.getClassLoader());
    }

    /**
     * readParcelable and Parcel-based frameworks look up this static CREATOR field to rebuild a
     * LiveStatus, including when it is nested inside another Parcelable.
     */
    public static final Creator<LiveStatus> CREATOR = new Creator<LiveStatus>() {
        @Override
        public LiveStatus createFromParcel(Parcel in) {
            return new LiveStatus(in);
        }

        @Override
        public LiveStatus[] newArray(int size) {
            return new LiveStatus[size];
        }
    };
}
