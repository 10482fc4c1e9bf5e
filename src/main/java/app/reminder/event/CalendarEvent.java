/*
 * Holds one calendar event as six values that the constructor sets and the getters read: an
 * all-day flag kept as a string, start, end and alert times as longs, a title and a description.
 * The nested Builder collects the same six values through chained setters, each of which returns
 * the builder, and build passes them to the constructor in a single call, so callers set only what
 * they need. toString joins every field into one line of labelled pairs for logging.
 */
package app.reminder.event;

/**
 * 日程事件实体
 */
public class CalendarEvent {
    /**
     * 是否全天
     */
    private String allDay;
    /**
     * 事件开始时间
     */
    private long startTime;
    /**
     * 事件结束时间
     */
    private long endTime;
    /**
     * 提醒时间
     */
    private long alertTime;
    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String description;

    public long getAlertTime() {
        return alertTime;
    }

    public String getAllDay() {
        return allDay;
    }

    public String getDescription() {
        return description;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public CalendarEvent(String allDay, long startTime, long endTime, long alertTime, String title, String description) {
        this.allDay = allDay;
        this.startTime = startTime;
        this.endTime = endTime;
        this.alertTime = alertTime;
        this.title = title;
        this.description = description;
    }

    @Override
    public String toString() {
        return "allDay：" + allDay + "，title：" + title + "，description：" + description + "，startTime：" + startTime + "，endTime：" + endTime
                + "，alertTime：" + alertTime;
    }

    /**
     * Starts with empty strings and zero times, so any field not set before build reaches the
     * event as "" or 0 rather than null. A setter given null still passes that null through.
     */
    public static class Builder {
        private String allDay = "";
        private long startTime = 0;
        private long endTime = 0;
        private long alertTime = 0;
        private String title = "";
        private String description = "";

        public Builder setAllDay(String allDay) {
            this.allDay = allDay;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setAlertTime(long alertTime) {
            this.alertTime = alertTime;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CalendarEvent build() {
            return new CalendarEvent(allDay, startTime, endTime, alertTime, title, description);
        }
    }
}
