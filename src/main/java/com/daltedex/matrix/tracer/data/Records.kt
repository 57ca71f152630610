/*
 * Flat data classes, one per node kind. Here the parent is a nullable string rather than a node,
 * and each record adds an event time and a session id. Page and page-event records carry the
 * Tracer origin enum, while the session-event record keeps origin as a plain string. Being data
 * classes, they compare and hash by every field.
 */
package com.daltedex.matrix.tracer.data

import com.daltedex.matrix.tracer.Tracer

/**
 * The records the trace tree is written as.
 */
data class PageRecord(
    val id: String,
    val type: Type,
    val subType: PageSubType,
    val pageName: String,
    val eventTime: Long,
    val sessionId: String,
    val actionStartTime: Long,
    val actionEndTime: Long,
    val duration: Long,
    val origin: Tracer.Origin,
    val target: String,
    val order: Int,
    val parent: String?,
    val extra1: String?,
    val extra2: String?
)

data class PageEventRecord(
    val id: String,
    val eventType: String,
    val pageName: String,
    val eventTime: Long,
    val sessionId: String,
    val origin: Tracer.Origin,
    val order: Int,
    val parent: String?,
    val extra1: String?,
    val extra2: String?
)

data class ClickRecord(
    val id: String,
    val sessionId: String,
    val pageName: String,
    val clickType: String,
    val clickTarget: String,
    val eventTime: Long,
    val duration: Long
)

data class SessionEventRecord(
    val id: String,
    val eventType: String,
    val eventTime: Long,
    val sessionId: String,
    val order: Int,
    val origin: String,
    val extra: String?
)
