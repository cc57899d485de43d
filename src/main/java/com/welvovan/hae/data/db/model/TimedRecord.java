package com.welvovan.hae.data.db.model;

import java.util.Date;

/**
 * A record placed in time: getDate() is its day at midnight, getDateTime() its exact time.
 */
public interface TimedRecord {
    Date getDate();

    Date getDateTime();
}
