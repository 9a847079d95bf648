package com.obsano.amalewahbi

import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.w3c.dom.NodeList

/**
 * Reads an RSS feed: each item with a title and a link is a track.
 */
class RSSParser {
    /**
     * The feed's item elements, or null when the feed can't be fetched or read.
     */
    fun getRSSFeedItems(url: String): NodeList? {
        return try {
            URL(url).openStream().use {
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).getElementsByTagName("item")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The track of item i, or null when the item lacks a title or a link.
     */
    fun getResult(items: NodeList, i: Int): data? {
        val item = items.item(i) as Element
        val title = text(item, "title") ?: return null
        val link = text(item, "link") ?: return null
        val track = data()
        track.title = title
        track.url = link
        return track
    }

    private fun text(item: Element, tag: String): String? {
        return item.getElementsByTagName(tag).item(0)?.textContent?.trim()?.ifEmpty { null }
    }
}
