/*
 * Plain tree nodes for traces. Each node holds its id and an optional parent node, and a null
 * parent marks a root. PageNode keeps the start and end times of both the page and its action.
 * PageNode and PageEventNode each carry an order index and two free extra strings.
 */
package com.daltedex.matrix.tracer.data

/**
 * The trace tree: pages hold page events; clicks and session events stand alone.
 */
open class Node(val id: String, val parent: Node?)

class PageNode(
    id: String,
    parent: Node?,
    val pageName: String,
    val startTime: Long,
    val endTime: Long,
    val actionStartTime: Long,
    val actionEndTime: Long,
    val order: Int,
    val extra1: String?,
    val extra2: String?
) : Node(id, parent)

class PageEventNode(
    id: String,
    parent: Node?,
    val eventType: String,
    val pageName: String,
    val order: Int,
    val extra1: String?,
    val extra2: String?
) : Node(id, parent)

class ClickNode(
    id: String,
    parent: Node?,
    val pageName: String,
    val clickType: String,
    val clickTarget: String
) : Node(id, parent)

class SessionEventNode(
    id: String,
    parent: Node?,
    val eventType: String,
    val order: Int,
    val extra: String?
) : Node(id, parent)

enum class Target { PAGE_TRANSFOR }

enum class Type { PAGE }

enum class PageSubType { FULL_SCREEN_PAGE }
