package com.velrono.android.basicarc.engine.layout.util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Turns the rich text of a template into spans with Android's Html, letting a tag handler see
 * every tag with its attributes first (Html's own TagHandler gets no attributes): the handler
 * takes the tags it knows, the rest go to Html.
 */
public class HtmlParser implements Html.TagHandler, ContentHandler {

    /** Handles a tag itself (returning true) or leaves it to Html (false). */
    public interface TagHandler {
        boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes);
    }

    private static final String INJECT_TAG = "velrono_inject";

    private final TagHandler mHandler;
    private ContentHandler mWrapped;
    private Editable mText;

    private HtmlParser(TagHandler handler) {
        mHandler = handler;
    }

    public static Spanned buildSpannedText(String html, TagHandler handler) {
        return buildSpannedText(html, null, handler);
    }

    @SuppressWarnings("deprecation")
    public static Spanned buildSpannedText(String html, Html.ImageGetter imageGetter, TagHandler handler) {
        // The leading unknown tag reaches handleTag first, which then puts this parser between the
        // XML reader and Html's converter.
        return Html.fromHtml("<" + INJECT_TAG + "/>" + (html == null ? "" : html), imageGetter,
                new HtmlParser(handler));
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (mWrapped == null) {
            mText = output;
            mWrapped = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (mHandler == null || !mHandler.handleTag(true, localName, mText, atts)) {
            mWrapped.startElement(uri, localName, qName, atts);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (mHandler == null || !mHandler.handleTag(false, localName, mText, null)) {
            mWrapped.endElement(uri, localName, qName);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        mWrapped.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        mWrapped.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        mWrapped.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        mWrapped.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        mWrapped.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        mWrapped.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        mWrapped.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        mWrapped.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        mWrapped.skippedEntity(name);
    }
}
