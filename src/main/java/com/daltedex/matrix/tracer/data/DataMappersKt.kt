/*
 * Converts in-memory trace nodes for pages, page events, clicks and session events into record
 * objects. Each record is stamped with the caller's session id and the current time from TimeUtil.
 * The page and page-event mappers find a parent id by climbing the node's parent chain. The shared
 * Tracer instance supplies the origin for every record type except clicks.
 */
package com.daltedex.matrix.tracer.data

import com.daltedex.matrix.tracer.Tracer
import com.daltedex.matrix.tracer.util.Logger
import com.daltedex.matrix.tracer.util.TimeUtil

/**
 * Returns null when the enclosing page has this node's own id, so callers must handle a missing
 * record; target defaults to PAGE_TRANSFOR and is stored by its enum name.
 */
fun PageNode.toPageRecord(sessionId: String, target: Target = Target.PAGE_TRANSFOR) : PageRecord? {
    // Walk up to the closest enclosing page
    var parent = this.parent
    while (parent != null && parent !is PageNode)
        parent = parent.parent
    // A node whose enclosing page carries the same id would name itself as parent, so it is logged
    // and dropped instead.
    if (id == parent?.id) {
        Logger.e("Tracer", "id same")
        return null
    }
    // Duration is endTime minus startTime, e.g. 1500 - 1200 gives 300, and subType is always
    // FULL_SCREEN_PAGE.
    return PageRecord(
        id = id,
        type = Type.PAGE,
        subType = PageSubType.FULL_SCREEN_PAGE,
        pageName = pageName,
        eventTime = TimeUtil.currentTime(),
        sessionId = sessionId,
        actionStartTime = actionStartTime,
        actionEndTime = actionEndTime,
        duration = endTime - startTime,
        origin = Tracer.getInstance().origin,
        target = target.name,
        order = order,
        parent = parent?.id,
        extra1 = extra1,
        extra2 = extra2)
}

fun PageEventNode.toEventRecord(sessionId: String) : PageEventRecord {
    // Walk up to the closest enclosing page that has a different page name
    var parent = this.parent
    // Pages sharing the event's name are skipped, e.g. event(A) -> page(A) -> page(B) yields B's
    // id; if no page differs, parent ends as null.
    while (parent != null) {
        if (parent is PageNode && parent.pageName != pageName)
            break
        parent = parent.parent
    }

    return PageEventRecord(
        id = id,
        eventType = eventType,
        pageName = pageName,
        eventTime = TimeUtil.currentTime(),
        sessionId = sessionId,
        origin = Tracer.getInstance().origin,
        order = order,
        parent = parent?.id,
        extra1 = extra1,
        extra2 = extra2
    )
}

fun ClickNode.toClickRecord(sessionId: String): ClickRecord {
    // Clicks get no parent lookup, order or origin.
    return ClickRecord(
        id = id,
        sessionId = sessionId,
        pageName = pageName,
        clickType = clickType,
        clickTarget = clickTarget,
        eventTime = TimeUtil.currentTime(),
        // A click is a moment: it lasts no time.
        duration = 0L)
}


fun SessionEventNode.toSessionEventRecord(sessionId: String) : SessionEventRecord {
    // Unlike the other mappers, origin is stored here as the enum name string.
    return SessionEventRecord(
        id = id,
        eventType = eventType,
        eventTime = TimeUtil.currentTime(),
        sessionId = sessionId,
        order = order,
        origin = Tracer.getInstance().origin.name,
        extra = extra
    )
}
