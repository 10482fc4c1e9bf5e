package org.velreren.context.utils;

/** Mobile operators, for the free-data (traffic) features. */
public class OperatorUtil {
    public enum OPERATOR {
        UNKNOWN,
        China_Mobile,
        China_Telecom,
        China_Unicom,
    }
}
