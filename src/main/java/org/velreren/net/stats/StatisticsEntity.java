/*
 * Holds per-call timing and network metrics as public mutable fields, with phase timestamps in
 * nanoseconds, derived durations and connection details. resolveComplex links an entity to one of
 * up to ten related entities in rootEntity when complexMode says the call shares a connection or a
 * request, and toString renders the main fields and durations for logs.
 */
package org.velreren.net.stats;

import java.io.IOException;

import okhttp3.complex.ComplexIndexHelper;

import org.json.JSONArray;

public class StatisticsEntity {


    public static final StatisticsEntity EMPTY = new StatisticsEntity();

    /**
     * When set, resolveComplex throws if no linked entity exists instead of returning this.
     */
    public static boolean strictMode = false;

    /**
     * Ten fixed slots; requestIndex refers to them one-based.
     */
    public StatisticsEntity[] rootEntity = new StatisticsEntity[10];

    public String url = null;

    public long startTimeNanos = 0;
    public long dnsStartNanos = 0;
    public long dnsEndNanos = 0;
    public long connectStartNanos = 0;
    public long connectEndNanos = 0;
    public long secureStartNanos = 0;
    public long secureEndNanos = 0;
    public long requestStartNanos = 0;
    public long requestHeaderEndNanos = 0;
    public long requestBodyStartNanos = 0;
    public long requestBodyEndNanos = 0;
    public long responseStartNanos = 0;
    public long responseHeaderEndNanos = 0;
    public long responseBodyStartNanos = 0;
    public long responseBodyEndNanos = 0;
    public long callStartNanos = 0;
    public long callEndNanos = 0;

    public long startTime;
    public long endTime;


    public long connectionTime = 0;
    public long requestBodyLength = 0;

    // complex mode: NONE, CONNECTION, REQUEST or INVALID (see ComplexIndexHelper)
    public int requestIndex = 0;
    public int complexMode = 0;
    public long elapsedNanos = 0;

    public long callDuration = 0;
    public long dnsDuration = 0;
    public long connectDuration = 0;
    public long secureConnectDuration = 0;
    public long requestHeaderDuration = 0;
    public long requestBodyDuration = 0;
    public long responseHeaderDuration = 0;
    public long responseBodyDuration = 0;

    public long responseBodyLength = 0;

    public String errorMessage = null;

    public String dnsServer = null;

    public String proxyAddress = null;
    
    public String method = "";

    public String scheme = "";

    public String protocol = "";
    
    public String serverIp = "";

    public int respCode = 0;

    public IOException exception = null;

    public String sessionId = "";

    public String requestId = "";

    public String tlsVersion = "";

    public JSONArray dnsRecords = null;

    public int ipFamily = 0;

    public int ipType = 0;

    public int attempts = 0;

    public int netType = 0;
    
    public RequestDebugInfo debugListener = null;

    public String tag;

    /**
     * for complex mode
     *
     * @return this or other StatisticsEntity.
     */
    public StatisticsEntity resolveComplex() {
        // Entities not in a connection or request mode resolve to themselves.
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_NONE
                || complexMode == ComplexIndexHelper.COMPLEX_MODE_INVALID) {
            return this;
        }
        StatisticsEntity entity = null;
        // A non-positive index picks the first non-null slot; otherwise index 3 picks
        // rootEntity[2].
        if (requestIndex <= 0) {
            for (StatisticsEntity item : rootEntity) {
                if (item != null) {
                    entity = item;
                    break;
                }
            }
        } else {
            entity = rootEntity[requestIndex - 1];
        }

        // With no linked entity the call keeps its own data unless strictMode is on.
        if (entity == null) {
            if (strictMode)
                throw new IllegalStateException("complex mode no StatisticsEntity");
            return this;
        }

        // Connection mode copies the connection-phase fields into this entity; ipType and ipFamily
        // are taken only when not already set, and complexMode is replaced with the linked
        // entity's.
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_CONNECTION) {
            if (this.ipType <= 0) {
                this.ipType = entity.ipType;
            }

            if (this.ipFamily == 0) {
                this.ipFamily = entity.ipFamily;
            }

            this.complexMode = entity.complexMode;
            this.startTimeNanos = entity.startTimeNanos;
            this.connectionTime = entity.connectionTime;
            this.connectEndNanos = entity.connectEndNanos;
            this.connectStartNanos = entity.connectStartNanos;
            this.connectDuration = entity.connectDuration;
            this.secureStartNanos = entity.secureStartNanos;
            this.secureEndNanos = entity.secureEndNanos;
            this.secureConnectDuration = entity.secureConnectDuration;

            this.tlsVersion = entity.tlsVersion;

            this.serverIp = entity.serverIp;
            this.protocol = entity.protocol;

            return this;
        }

        // Request mode returns the linked entity itself, stamped with this index, so callers
        // continue with a different object.
        if (complexMode == ComplexIndexHelper.COMPLEX_MODE_REQUEST) {
            entity.requestIndex = requestIndex;
            return entity;
        }

        return this;
    }

    /**
     * Prints only a subset of fields: the URL, connection details, response code and the per-phase
     * durations.
     */
    @Override
    public String toString() {

        String str = "\n" +
                "url = " + url + "\n" +

                "    server ip = " + serverIp + "\n" +
                "    ip type = " + ipType + "\n" +
                "    net type = " + netType + "\n" +
                "    resp code = " + respCode + "\n" +
                "    protocol = " + protocol + "\n" +
                "    tls = " + tlsVersion + "\n" +
                "    response body length = " + responseBodyLength + "\n" +

                "    call duration = " + callDuration + "\n" +
                "    dns duration = " + dnsDuration + "\n" +
                "    connect duration = " + connectDuration + "\n" +
                "    secure connect duration = " + secureConnectDuration + "\n" +
                "    request header duration = " + requestHeaderDuration + "\n" +
                "    request body duration = " + requestBodyDuration + "\n" +
                "    response header duration = " + responseHeaderDuration + "\n" +
                "    response body duration = " + responseBodyDuration + "\n";

        return str;

    }
}
