package com.calrefen.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * SAX handler that fills a VastPlaylist from one VAST document, tracking position with flags
 * between start and end callbacks. startDocument resets most per-document state, but the playlist
 * it writes to persists between documents.
 */
final class VastHandler extends org.xml.sax.helpers.DefaultHandler
{
	/**
	 * Set to true by {@link #startElement} and to false by {@link #endElement},
	 * so that only text inside an element is captured.
	 */
	private boolean capturingText = false;

	/**
	 * Buffer for holding text arriving inside element contents.  Instantiated
	 * by {@link #startDocument} in case this instance is reused.
	 */
	private StringBuffer textBuffer = null;

	/**
	 * Set to true as soon as a VAST element is received.  Reset by
	 * {@link #startDocument} in case this instance is reused.
	 */
	boolean sawVast = false;

	/**
	 * Set to true as soon as an AD element is received.  Reset by
	 * {@link #startDocument} in case this instance is reused.
	 */
	boolean sawAd = false;

	/**
	 * Set to true by {@link #startElement} once an INLINE element is received.
	 */
	boolean inInline = false;

	/**
	 * Set to true by {@link #startElement} once a WRAPPER element is received.
	 */
	boolean inWrapper = false;

	/**
	 * <p>The URL of the ad tag to look up a nested VAST response from for wrapped ads.
	 * 
	 * <p>Set by {@link #endElement}.</p>
	 */
	String adTagUri = null;

	/**
	 * Set to true once a CREATIVES element is received.
	 */
	boolean inCreatives = false;

	/**
	 * Set to true once a CREATIVE element is received.
	 */
	boolean inCreative = false;

	/**
	 * Set to true once a MEDIAFILE element of an INLINE element outside a YuMe extension is received.
	 */
	boolean inMediaFile = false;

	/**
	 * Set to true once a NONLINEAR or NONLINEARADS element is received.
	 */
	boolean inNonLinear = false;

	/**
	 * Set to true as soon as a LINEAR element is received.  Reset by
	 * {@link #startDocument} in case this instance is reused.
	 */
	boolean sawLinear = false;

	/**
	 * Set to true/false as a LINEAR element is being processed.
	 */
	private boolean inLinearAd = false;

	/**
	 * Accumulates the EVENT attribute of TRACKING elements.
	 */
	private String trackingEvent = "";

	/**
	 * Accumulates the TYPE attribue of MEDIAFILE elements.
	 */
	private String mediaType = "";

	/**
	 * Accumulates the DELIVERY attribute of MEDIAFILE elements.
	 */
	private String mediaDelivery  = "";

	/**
	 * Set to true/false depending on whether an EXTENSION element of TYPE="yume" is being processed.
	 */
	private boolean inYumeExtension = false;

	/**
	 * The media file being built from the current supported, progressive MEDIAFILE element.
	 */
	private MediaFile mediaFile = null;

	/**
	 * <p>The media file of {@link #matchedLinear} whose ID matches the ID of a MEDIAFILE element
	 * inside a linear of a YuMe extension.</p>
	 * 
	 * <p>Its size is updated from the SIZE attribute of that element.</p>
	 */
	private MediaFile matchedMediaFile = null;

	/**
	 * The linear object being populated from a LINEAR element outside a YuMe extension.
	 */
	private LinearCreative currentLinear = null;

	/**
	 * The previously stored linear object whose ad ID matches the current creative, looked up
	 * when a LINEAR element inside a YuMe extension is received.
	 */
	private LinearCreative matchedLinear = null;

	/**
	 * Keeps track of the SEQUENCE assigned to said CREATIVE element.
	 * 
	 * <p>Used as the key when storing parsed VAST linear objects.</p>
	 */
	private Integer sequence = Integer.MAX_VALUE;

	/**
	 * Keeps track of the ADID attribute when parsing the response for storage in the linear object.
	 */
	private String adId = "";

	/**
	 * Set to true once the first LINEAR element of a wrapper has been processed, so that
	 * later linear elements of the wrapper are skipped.
	 */
	private boolean skipLinear = false;

	/**
	 * Set to true/false as a LINEAR element is being processed when parsing a YuME extension.
	 */
	private boolean inExtensionLinear = false;

	/**
	 * Keeps track of the NAME attribute of the MACRO element as it is processed for a YuME extension.
	 */
	private String macroName = "";

	/**
	 * The text of the last CLICKTYPE element inside a YuMe extension.
	 */
	String clickType = "";

	/**
	 * The slate being populated from a SLATE element of a YuME extension.
	 */
	private PlaylistItem currentSlate = null;

	/**
	 * The overlay being populated from an ELEMENT element of a YuMe extension.
	 */
	private Creative currentElement = null;

	/**
	 * Set to true when parsing an "element" object.
	 */
	private boolean inElement = false;

	/**
	 * The ID attribute of the AD element.
	 */
	String adIdValue = "";

	/**
	 * Set to true when the media file <code>MEDIAFILE</code> element has delivery <code>progressive</code>.
	 */
	boolean hasProgressiveMedia = false;

	/**
	 * Set to true when a progressive media file of a non-image type is found.
	 */
	boolean hasVideoMedia = false;

	/**
	 * Set to true when a progressive media file of an image type is found.
	 */
	boolean hasImageMedia = false;

	/**
	 * Additional storage for holding last text value at the {@link #endElement} callback when processing the <code>CLICKTHROUGH</code> element.
	 */
	String clickThroughUrl = "";

	/**
	 * Keeps track of the VERSION attribute supplied by the VAST element of the response in {@link #startElement}.
	 */
	String vastVersion = "";

	/**
	 * Incremented when an <code>IMPRESSION</code> tag is being processed.
	 */
	int impressionCount = 0;

	/**
	 * <p>The survey information from a SURVEY element of a YuME extension.</p>
	 * <p>Populated by {@link #startElement} and consumed by {@link #endElement}.</p>
	 */
	private YuMeVastSurveyInfo currentSurvey = null;

	/**
	 * The play-list to populate from the parsed VAST response.
	 */
	private VastPlaylist playlist;

	/**
	 * Class constructor.
	 * 
	 * @param playlist the play-list to populate.
	 */
	public VastHandler(VastPlaylist playlist)
	{
		// All parsed results are written into this playlist.
		this.playlist = playlist;
	}

	/**
	 * <p>Converts supplied string in the form HH:MM:SS to equivalent number
	 * of seconds.</p>
	 * 
	 * @param duration the duration string to convert.
	 * 
	 * @return the equivalent number of seconds or zero if the supplied string cannot be decoded.
	 */
	private static int parseDuration(String duration)
	{
		// Is there anything to parse?
		if (!StringUtils.isNotEmpty(duration)) return 0;

		// Split into components.
		String[] vec = duration.split(":");
		// Exactly three fields are required: "00:01:30" gives 0*3600 + 1*60 + 30 = 90, while
		// "1:30" gives 0.
		if (vec == null || vec.length != 3) return 0;

		// Return total number of seconds represented.
		return (StringUtils.toInt(vec[0]) * 60 * 60 + StringUtils.toInt(vec[1]) * 60 + StringUtils.toInt(vec[2]));
	}

	/**
	 * Provides a converter utility for converting a string into an equivalent transition effect.
	 * 
	 * @param value The string to convert into a transition effect.
	 * 
	 * @return  returns the discovered transition effect from the specified string or none if the string was invalid.
	 */
	private static YuMeTransitionEffect parseTransitionEffect(String value)
	{
		// Unknown values give NONE, the same as "none".
		if (StringUtils.isNotEmpty(value))
		{
			if (value.equalsIgnoreCase("none"))
			{
				return YuMeTransitionEffect.NONE;
			}
			else if (value.equalsIgnoreCase("flip"))
			{
				return YuMeTransitionEffect.FLIP;
			}
		}
		return YuMeTransitionEffect.NONE;
	}

	/**
	 * Provides a converter utility for converting a string into an equivalent orientation.
	 * 
	 * @param value The string to convert into an orientation.
	 * 
	 * @return returns the discovered orientation type from the specified string or portrait/landscape if the string was invalid.
	 */
	private static YuMeOrientation parseOrientation(String value)
	{
		// "none" and unknown values both allow either orientation.
		if (StringUtils.isNotEmpty(value))
		{
			if (value.equalsIgnoreCase("none"))
			{
				return YuMeOrientation.PORTRAIT_LANDSCAPE;
			}
			else if (value.equalsIgnoreCase("portrait"))
			{
				return YuMeOrientation.PORTRAIT_ONLY;
			}
			else if (value.equalsIgnoreCase("landscape"))
			{
				return YuMeOrientation.LANDSCAPE_ONLY;
			}
		}
		return YuMeOrientation.PORTRAIT_LANDSCAPE;
	}

	@Override
	public final void characters(char[] ch, int start, int length)
	throws org.xml.sax.SAXException
	{
		// Text outside an element's own content, such as whitespace after a child's end tag, is
		// dropped. The parser may split one element's text over several calls, so the pieces are
		// appended.
		if (!capturingText)
		{
			return;
		}

		String str = new String(ch, start, length);
		// The buffer is null after endDocument, so late calls are ignored.
		if (textBuffer != null) textBuffer.append(str);
	}

	@Override
	public final void endDocument()
	throws org.xml.sax.SAXException
	{
		// characters then ignores any text until the next startDocument.
		textBuffer = null;
	}

	@Override
	public final void endElement(String uri, String locName, String qName)
	throws org.xml.sax.SAXException
	{
		// Stop text capturing.
		capturingText = false;

		// Get the accumulated text.
		String text = null;
		// A missing or all-whitespace text is treated the same as no text.
		if (textBuffer != null && textBuffer.length() > 0)
		{
			text = textBuffer.toString().trim();
		}

		// This stays null when no target applies, and then no tracker is registered.
		TrackerSet trackerSet = null;

		// Elements without text content.
		if (!StringUtils.isNotEmpty(text))
		{
			// Container end tags such as LINEAR, ELEMENT and EXTENSION normally arrive here. The
			// buffer was emptied at the last child's end tag, and capturing stays off until the
			// next start tag, so whitespace after that child is not collected.
			if (qName.equalsIgnoreCase("extension"))
			{
				if (inYumeExtension) inYumeExtension = false;
			}
			else if (qName.equalsIgnoreCase("mediafile"))
			{
				// A MEDIAFILE without a URL is not added, so a linear with no other media is dropped.
				mediaFile = null;
			}
			else if (qName.equalsIgnoreCase("linear"))
			{
				if (!inYumeExtension)
				{
					// In a wrapper, only the first linear is used.
					if (inWrapper && !skipLinear) skipLinear = true;

					// Drop an inline linear without media files.
					if (inInline && currentLinear.mediaFiles == null) currentLinear = null;

					// Store the linear under its sequence number, keeping the first one per sequence.
					if (currentLinear != null)
					{
						// The first linear stored for a sequence number wins. A CREATIVE without a
						// SEQUENCE attribute uses Integer.MAX_VALUE, so all unsequenced creatives
						// share that key and only the first is kept.
						if (playlist.linearsBySequence == null) playlist.linearsBySequence = new HashMap<Integer, LinearCreative>();
						if (!playlist.linearsBySequence.containsKey(sequence))
						{
							playlist.linearsBySequence.put(sequence, currentLinear);
							// HashMap keeps no order, so sequenceOrder records keys in document
							// order. The extension lookup in startElement walks it to find the
							// earliest matching linear.
							if (playlist.sequenceOrder == null) playlist.sequenceOrder = new ArrayList<Integer>();
							playlist.sequenceOrder.add(sequence);
						}
					}
					inLinearAd = false;
				}
				else
				{
					inExtensionLinear = false;
					if (playlist.prefetchMode)
					{
						// Clearing the match at the end of the extension linear stops a later
						// MEDIAFILE from resizing a file of this linear.
						matchedLinear = null;
						matchedMediaFile = null;
					}
				}
			}
			else if (qName.equalsIgnoreCase("element"))
			{
				if (inYumeExtension && inElement)
				{
					if (currentElement != null)
					{
						// The creative type is set only for a supported creativeType on
						// STATICRESOURCE, so an element without one is dropped here rather than
						// added to the slate.
						if (currentElement.getCreativeType() != null)
						{
							// Derive the action from the element name.
							String name = currentElement.getName();
							ElementAction action;
							if (StringUtils.isNotEmpty(name))
							{
								if (name.equalsIgnoreCase("replay"))
									action = ElementAction.REPLAY;
								else if (name.equalsIgnoreCase("play"))
									action = ElementAction.PLAY;
								else if (name.equalsIgnoreCase("pause"))
									action = ElementAction.PAUSE;
								else if (name.equalsIgnoreCase("tap") || name.equalsIgnoreCase("swipe"))
									action = ElementAction.FLIP;
								else
									action = ElementAction.NONE;
							}
							else
								action = ElementAction.NONE;
							currentElement.action = action;

							// The click action may override the action derived from the name.
							String clickAction = currentElement.getClickAction();
							action = currentElement.action;
							if (StringUtils.isNotEmpty(clickAction))
							{
								if (clickAction.equalsIgnoreCase("go_to_url"))
									action = ElementAction.GOTOURL;
								else if (clickAction.equalsIgnoreCase("link_to_slate"))
								{
									// LINK_TO_SLATE applies only when the name gave no action:
									// name "play" with link_to_slate stays PLAY. GOTOURL, CLOSEAD,
									// CALL and CALENDAR always replace the name's action, so name
									// "swipe" with close_ad becomes CLOSEAD. An unknown click
									// action keeps the name's action.
									if (action == ElementAction.NONE)
										action = ElementAction.LINKTOSLATE;
								}
								else if (clickAction.equalsIgnoreCase("close_ad"))
									action = ElementAction.CLOSEAD;
								else if (clickAction.equalsIgnoreCase("call"))
									action = ElementAction.CALL;
								else if (clickAction.equalsIgnoreCase("calendar"))
									action = ElementAction.CALENDAR;
							}
							currentElement.action = action;
							currentSlate.addElement(currentElement.overlayId, currentElement);
						}
						else
							currentElement = null;
					}
					inElement = false;
				}
			}
			else if (qName.equalsIgnoreCase("type"))
			{
				// A TYPE element with no text also defaults to ZONE_OVERLAY.
				if (inYumeExtension && inElement)
					currentElement.setType(OverlayCategory.ZONE_OVERLAY);
			}
		}
		
		// An ad is being populated.
		else if (playlist.ad != null)
		{
			// Text elements are recorded here only after an AD start has created playlist.ad.
			// Before that, only ERROR and CLICKTYPE are kept, below.
			if (qName.equalsIgnoreCase("vastadtaguri"))
			{
				if (adTagUri == null) adTagUri = text;
			}
			else if (qName.equalsIgnoreCase("duration"))
			{
				if (!inYumeExtension)
				{
					if (inLinearAd && !skipLinear)
					{
						if (currentLinear != null && currentLinear.durations == null)
							currentLinear.durations = new Durations();
						// There is one entry per DURATION element of the linear.
						currentLinear.durations.addDuration(parseDuration(text));
					}
				}
				else if (!inElement)
				{
					currentSlate.setDuration(parseDuration(text));
				}
				else
					currentElement.setDuration(parseDuration(text));
			}
			else if (qName.equalsIgnoreCase("error"))
			{
				VastPlaylist.ensureAdTrackers(playlist.ad);
				trackerSet = playlist.ad.trackers;
				// Outside play mode, every ERROR URL becomes a tracker. In play mode, only the
				// first ERROR URL across the playlist is kept, on both the playlist and the
				// tracker set.
				if (!playlist.playMode)
					trackerSet.addTracker(TrackingEvent.ERROR, text);
				else if (playlist.errorUrl == null)
				{
					playlist.errorUrl = text;
					trackerSet.setErrorUrl(text);
				}
			}
			else if (qName.equalsIgnoreCase("impression"))
			{
				// Only IMPRESSION elements with non-empty text are counted. Empty ones end in the
				// text-less branch above.
				impressionCount++;
				VastPlaylist.ensureAdTrackers(playlist.ad);
				trackerSet = playlist.ad.trackers;
				trackerSet.addTracker(TrackingEvent.IMPRESSION, text);
			}
			else if (qName.equalsIgnoreCase("survey"))
			{
				if (!(inYumeExtension && playlist.playMode))
				{
					VastPlaylist.ensureAdTrackers(playlist.ad);
					trackerSet = playlist.ad.trackers;
					trackerSet.addTracker(TrackingEvent.SURVEY, text);
				}
				else if (YuMeSDKInterfaceImpl.surveyInterface != null && currentSurvey.surveyProvider != null && currentSurvey.surveyProvider.toLowerCase().equals("yume"))
				{
					currentSurvey.selectSurveyUrl = text;
					String surveyUrlQueryValue = "";
					// A non-numeric query value makes Integer.parseInt throw NumberFormatException
					// out of endElement. The TIMEOUT attribute parse in startElement catches it
					// instead.
					if ((surveyUrlQueryValue = StringUtils.getQueryParameter(currentSurvey.selectSurveyUrl, "yume_request_timeout")) != null)
						currentSurvey.surveyRequestTimeout = Integer.parseInt(surveyUrlQueryValue);
					if ((surveyUrlQueryValue = StringUtils.getQueryParameter(currentSurvey.selectSurveyUrl, "yume_load_timeout")) != null)
						currentSurvey.surveyLoadTimeout = Integer.parseInt(surveyUrlQueryValue);
					if ((surveyUrlQueryValue = StringUtils.getQueryParameter(currentSurvey.selectSurveyUrl, "yume_interaction_timeout")) != null)
						currentSurvey.surveyInteractionTimeout = Integer.parseInt(surveyUrlQueryValue);
					if (playlist.ad.surveys == null) playlist.ad.surveys = new HashMap<String, YuMeVastSurveyInfo>();
					// Surveys are keyed by position, "pre_ad" or "post_ad". A later survey with
					// the same position replaces the earlier one, and an unrecognised or missing
					// position gives a null key.
					playlist.ad.surveys.put(currentSurvey.surveyPosition, currentSurvey);
				}
			}
			else if (qName.equalsIgnoreCase("tracking"))
			{
				// If the event name is blank, skip.
				if (trackingEvent.equals("")) {}

				// Determine which playlist item is affected.
				else if (!inYumeExtension)
				{
					// Outside an extension, trackers go only to the linear currently open and not
					// skipped.
					if (inLinearAd && !skipLinear && currentLinear != null)
					{
						VastPlaylist.ensureLinearTrackers(currentLinear);
						trackerSet = currentLinear.trackers;
					}
				}
				else
				{
					VastPlaylist.ensureSlateTrackers(currentSlate);
					trackerSet = currentSlate.trackers;
				}

				// Determine which event.
				if (trackerSet != null)
				{
					// Events are matched in lower case. Start, the quartiles and complete map to
					// the percentage events; other events such as pause are dropped.
					if (trackingEvent.equalsIgnoreCase("creativeview"))
						trackerSet.addTracker(TrackingEvent.CREATIVEVIEW, text);
					else if (trackingEvent.equalsIgnoreCase("start"))
						trackerSet.addTracker(TrackingEvent.ZERO, text);
					else if (trackingEvent.equalsIgnoreCase("firstquartile"))
						trackerSet.addTracker(TrackingEvent.TWENTYFIVE, text);
					else if (trackingEvent.equalsIgnoreCase("midpoint"))
						trackerSet.addTracker(TrackingEvent.FIFTY, text);
					else if (trackingEvent.equalsIgnoreCase("thirdquartile"))
						trackerSet.addTracker(TrackingEvent.SEVENTYFIVE, text);
					else if (trackingEvent.equalsIgnoreCase("complete"))
						trackerSet.addTracker(TrackingEvent.HUNDRED, text);
				}
			}
			else if (qName.equalsIgnoreCase("clickthrough"))
			{
				// Determine which playlist item is affected.
				if (!inYumeExtension)
				{
					if (inLinearAd && !skipLinear)
					{
						VastPlaylist.ensureLinearTrackers(currentLinear);
						trackerSet = currentLinear.trackers;
						// The last linear click-through is also kept here for callers.
						clickThroughUrl = text;
					}
				}
				else if (!inElement)
				{
					VastPlaylist.ensureSlateTrackers(currentSlate);
					trackerSet = currentSlate.trackers;
				}
				else
				{
					// An element keeps its click-through itself. The tracker-set registration
					// below is skipped while inElement is true.
					currentElement.setClickThrough(text);
				}

				// Register the click through URL with the tracker set.
				if (!inElement && trackerSet != null)
					trackerSet.setClickThrough(text);
			}
			else if (qName.equalsIgnoreCase("clicktracking"))
			{
				// Determine which playlist item is affected.
				if (!inYumeExtension)
				{
					if (inLinearAd && !skipLinear)
					{
						VastPlaylist.ensureLinearTrackers(currentLinear);
						trackerSet = currentLinear.trackers;
					}
				}
				else if (!inElement)
				{
					VastPlaylist.ensureSlateTrackers(currentSlate);
					trackerSet = currentSlate.trackers;
				}
				else
				{
					currentElement.setClickTracking(text);
				}

				// Register the click tracking URL if a tracker set was detected above.
				if (!inElement && trackerSet != null)
					trackerSet.addTracker(TrackingEvent.CLICK, text);
			}
			else if (qName.equalsIgnoreCase("mediafile"))
			{
				if (!inYumeExtension)
				{
					if ((inLinearAd && !skipLinear) && mediaFile != null)
					{
						VastPlaylist.ensureLinearMediaFiles(currentLinear);
						mediaFile.setUrl(text);
						currentLinear.mediaFiles.addMediaFile(mediaFile);
					}
				}
				else if (mediaFile != null)
				{
					// MEDIAFILE elements inside the extension become assets of the current slate.
					if (currentSlate != null && currentSlate.assetSource == null) currentSlate.assetSource = new AssetSource();
					mediaFile.setUrl(text);
					currentSlate.assetSource.addMediaFile(mediaFile);
				}
			}
			else if (qName.equalsIgnoreCase("filled"))
			{
				if (inYumeExtension && playlist.adRequest != null && playlist.adRequest.getFilledUrl() == null)
					playlist.adRequest.setFilledUrl(text);
			}
			else if (qName.equalsIgnoreCase("unfilled"))
			{
				if (inYumeExtension && playlist.adRequest != null && playlist.adRequest.getUnfilledUrl() == null)
					playlist.adRequest.setUnfilledUrl(text);
			}
			else if (qName.equalsIgnoreCase("maxtrackers"))
			{
				// These settings are written only while still -1 (or below zero for the ad request
				// ones). The first value seen wins, even across several documents parsed into the
				// same playlist.
				if (inYumeExtension && playlist.maxTrackers == -1)
					playlist.maxTrackers = StringUtils.toInt(text);
			}
			else if (qName.equalsIgnoreCase("maxwrappers"))
			{
				if (inYumeExtension && playlist.maxWrappers == -1)
					playlist.maxWrappers = StringUtils.toInt(text);
			}
			else if (qName.equalsIgnoreCase("maxwrapperretry"))
			{
				if (inYumeExtension && playlist.maxWrapperRetry == -1)
					playlist.maxWrapperRetry = StringUtils.toInt(text);
			}
			else if (qName.equalsIgnoreCase("prefetchcallbackinterval"))
			{
				// An interval such as "00:05:00" is stored as 300 seconds.
				if (inYumeExtension && playlist.adRequest != null && playlist.adRequest.getPrefetchCallbackInterval() < 0)
					playlist.adRequest.setPrefetchCallbackInterval(parseDuration(text));
			}
			else if (qName.equalsIgnoreCase("expirationtime"))
			{
				if (inYumeExtension)
				{
					VastPlaylist.ensureAdOptions(playlist.ad);
					if (playlist.ad.options.getExpirationTime() < 0)
						playlist.ad.options.setExpirationTime(parseDuration(text));
				}
			}
			else if (qName.equalsIgnoreCase("creativeretryinterval"))
			{
				if (inYumeExtension && playlist.adRequest != null && playlist.adRequest.getCreativeRetryInterval() < 0)
					playlist.adRequest.setCreativeRetryInterval(parseDuration(text));
			}
			else if (qName.equalsIgnoreCase("creativeretryattempts"))
			{
				if (inYumeExtension && playlist.adRequest != null && playlist.adRequest.getCreativeRetryAttempts() < 0)
					playlist.adRequest.setCreativeRetryAttempts(StringUtils.toInt(text));
			}
			else if (qName.equalsIgnoreCase("controlbaractivetime"))
			{
				if (inYumeExtension)
					currentSlate.setControlBarActiveTime(parseDuration(text));
			}
			else if (qName.equalsIgnoreCase("orientation"))
			{
				if (inYumeExtension)
				{
					// This applies to the most recently started slate, or to the ad options when
					// no slate has been started.
					if (currentSlate != null)
						currentSlate.orientation = parseOrientation(text);
					else
					{
						VastPlaylist.ensureAdOptions(playlist.ad);
						playlist.ad.options.orientation = parseOrientation(text);
					}
				}
			}
			else if (qName.equalsIgnoreCase("useraction"))
			{
				if (inYumeExtension)
					currentSlate.setUserAction(text);
			}
			else if (qName.equalsIgnoreCase("clickaction"))
			{
				if (inYumeExtension)
				{
					if (!inElement)
						currentSlate.setClickAction(text);
					else
						currentElement.setClickAction(text);
				}
			}
			else if (qName.equalsIgnoreCase("name"))
			{
				if (inYumeExtension && inElement)
					currentElement.setName(text);
			}
			else if (qName.equalsIgnoreCase("type"))
			{
				// "custom overlay banner", empty and unrecognised types all map to ZONE_OVERLAY.
				if (inYumeExtension && inElement)
					currentElement.setType(StringUtils.isNotEmpty(text) && !text.equalsIgnoreCase("custom overlay banner") ? text.equalsIgnoreCase("timer") ? OverlayCategory.TIMER : text.equalsIgnoreCase("flip action") ? OverlayCategory.FLIP_ACTION : text.equalsIgnoreCase("buttons/icons") ? OverlayCategory.BUTTONS_ICONS : text.equalsIgnoreCase("display") ? OverlayCategory.DISPLAY : text.equalsIgnoreCase("control") ? OverlayCategory.CONTROL : OverlayCategory.ZONE_OVERLAY : OverlayCategory.ZONE_OVERLAY);
			}
			else if (qName.equalsIgnoreCase("region"))
			{
				if (inYumeExtension && inElement)
					currentElement.region = StringUtils.isNotEmpty(text) ? text.equalsIgnoreCase("top_left") ? RegionCorner.TOP_LEFT : text.equalsIgnoreCase("top_right") ? RegionCorner.TOP_RIGHT : text.equalsIgnoreCase("bottom_left") ? RegionCorner.BOTTOM_LEFT : text.equalsIgnoreCase("bottom_right") ? RegionCorner.BOTTOM_RIGHT : RegionCorner.NONE : RegionCorner.NONE;
			}
			else if (qName.equalsIgnoreCase("staticresource"))
			{
				if (inYumeExtension && inElement && currentElement.getCreativeType() != null)
					currentElement.setResourceUrl(text);
			}
			else if (qName.equalsIgnoreCase("starttime"))
			{
				if (inYumeExtension && inElement)
					currentElement.setStartTime(parseDuration(text));
			}
			else if (qName.equalsIgnoreCase("displaymoreinfo"))
			{
				if (!inYumeExtension) {}
				else
				{
					VastPlaylist.ensureAdOptions(playlist.ad);
					// Any non-empty DISPLAYMOREINFO text turns the controls on, whatever its
					// value.
					playlist.ad.options.showControls = true;
				}
			}
			else if (qName.equalsIgnoreCase("displaytimer"))
			{
				if (!inYumeExtension) {}
				else
				{
					VastPlaylist.ensureAdOptions(playlist.ad);
					// Any non-empty DISPLAYTIMER text turns the controls on, whatever its value.
					playlist.ad.options.showControls = true;
				}
			}
			else if (qName.equalsIgnoreCase("macro"))
			{
				// The macro name comes from the MACRO start tag. It is stored only when MACROS
				// declared support="true".
				if (inYumeExtension && playlist.playMode && playlist.ad.macrosSupported) Macros.setMacro(macroName, text);
			}
			else if (qName.equalsIgnoreCase("clicktype"))
			{
				if (!inYumeExtension) {}
				else
				{
					clickType = text;
				}
			}
		}

		// No ad object exists yet.
		else if (qName.equalsIgnoreCase("error"))
		{
			// An ERROR before any AD sets the playlist error URL only if none has been set yet.
			if (playlist.errorUrl == null)
				playlist.errorUrl = text;
		}
		else if (qName.equalsIgnoreCase("clicktype"))
		{
			if (!inYumeExtension) {}
			else
			{
				clickType = text;
			}
		}

		// Clear for next cycle.
		textBuffer.setLength(0);
		// Clearing on every end tag gives each element's text and tracking event a fresh start.
		trackingEvent = "";
	}

	@Override
	public final void startDocument()
	throws org.xml.sax.SAXException
	{
		// Prepare for a new parsing operation.
		textBuffer = new StringBuffer();
		sawVast = false;
		sawAd = false;
		inInline = false;
		inWrapper = false;
		adTagUri = null;
		inYumeExtension = false;
		currentLinear = null;
		sequence = Integer.MAX_VALUE;
		skipLinear = false;
		inLinearAd = false;
		inNonLinear = false;
		sawLinear = false;
		inMediaFile = false;
		mediaFile = null;
		trackingEvent = "";
		mediaType = "";
		mediaDelivery = "";
		matchedMediaFile = null;
		matchedLinear = null;
		adId = "";
		inExtensionLinear = false;
		macroName = "";
		inCreatives = false;
		inCreative = false;
		hasProgressiveMedia = false;
		hasVideoMedia = false;
		hasImageMedia = false;
		adIdValue = "";
		clickThroughUrl = "";
		clickType = "";
		vastVersion = "";
		impressionCount = 0;
		currentSurvey = null;
		// In prefetch mode, an AdRequest must exist before the FILLED, UNFILLED and retry settings
		// can be written.
		if (playlist.prefetchMode && playlist.adRequest == null)
			playlist.adRequest = new AdRequest();
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
	throws org.xml.sax.SAXException
	{
		// Start text capturing for use with <characters> calls.
		capturingText = true;

		if (qName.equalsIgnoreCase("vast"))
		{
			// This is just a flag.
			sawVast = true;
		}
		else if (qName.equalsIgnoreCase("ad"))
		{
			// A second AD in one document aborts the parse. Everything taken from the first AD
			// stays in the playlist.
			if (sawAd)
			{
				playlist.logger.warn("Ignoring 2nd Ad onwards received in VAST playlist.");
				throw new VastParseException();
			}
			else
			{
				// Instantiate a new Ad object if necessary.
				sawAd = true;
				// An Ad left from an earlier document is reused, so later documents add to it. Ad
				// and slate IDs share itemCounter and so never collide.
				if (playlist.ad == null)
				{
					playlist.ad = new Ad();
					playlist.ad.baseAssetId = ++playlist.itemCounter;
					playlist.ad.parsedFromVast = true;
				}
			}
		}
		else if (qName.equalsIgnoreCase("inline"))
		{
			inInline = true;
		}
		else if (qName.equalsIgnoreCase("wrapper"))
		{
			inWrapper = true;
			// This is not reset by startDocument, so it counts wrappers across every document
			// parsed into this playlist.
			playlist.wrapperCount++;
		}
		else if (qName.equalsIgnoreCase("linear"))
		{
			sawLinear = true;
			if (!inYumeExtension)
			{
				// In a wrapper, only the first LINEAR element is used.
				if (inWrapper && skipLinear) return;

				inLinearAd = true;

				// Instantiate a LinearCreative object for storing arriving media files.
				currentLinear = new LinearCreative();
				// The AdID comes from the enclosing CREATIVE. An extension LINEAR in prefetch mode
				// uses it to find this linear again.
				currentLinear.adId = adId;
			}
			else
			{
				inExtensionLinear = true;
				if (playlist.prefetchMode)
				{
					// Look up the stored linear with the same ad ID.
					LinearCreative found = null;
					if (playlist.sequenceOrder != null && playlist.linearsBySequence != null)
					{
						int size = playlist.sequenceOrder.size();
						for (int index = 0; index < size; index++)
						{
							// The first stored linear, in document order, whose AdID matches
							// case-insensitively becomes the target for SIZE updates from
							// extension MEDIAFILE elements.
							LinearCreative candidate = playlist.linearsBySequence.get(playlist.sequenceOrder.get(index));
							if (candidate != null && candidate.adId.equalsIgnoreCase(adId))
							{
								found = candidate;
								break;
							}
						}
					}
					matchedLinear = found;
				}
			}
		}
		else if (qName.equalsIgnoreCase("nonlinear") || qName.equalsIgnoreCase("nonlinearads"))
			inNonLinear = true;
		else if (qName.equalsIgnoreCase("slates"))
		{
			if (inYumeExtension)
			{
				// Each SLATES start replaces any slates parsed earlier.
				playlist.ad.slates = new Slates();
				playlist.prepareSlates();
				playlist.ad.isSlate = true;
			}
		}
		else if (qName.equalsIgnoreCase("element"))
		{
			currentElement = null;
			if (inYumeExtension)
			{
				currentElement = new Creative();
				// Element IDs come from a playlist-wide counter, so they stay unique across
				// slates.
				currentElement.overlayId = ++playlist.elementCounter;
				inElement = true;
			}
		}
		else if (qName.equalsIgnoreCase("creatives"))
			inCreatives = true;
		else if (qName.equalsIgnoreCase("creative"))
		{
			inCreative = true;
			// A CREATIVE without attributes takes no sequence or AdID from the one before it.
			sequence = Integer.MAX_VALUE;
			adId = "";
		}
		else if (qName.equalsIgnoreCase("mediafile") && !inYumeExtension && inInline)
			inMediaFile = true;

		// Are there any attributes belonging to the current element to process?
		if (attributes.getLength() <= 0) {}

		else if (qName.equalsIgnoreCase("vast"))
		{
			// Extract the VAST version assuming one was supplied.
			vastVersion = attributes.getValue("version");
		}

		// Handle the ID of the AD element.
		else if (qName.equalsIgnoreCase("ad"))
		{
			VastPlaylist.ensureAdOptions(playlist.ad);
			adIdValue = attributes.getValue("id");
			if (playlist.ad.options.getAdId() == null)
			{
				playlist.ad.options.setAdId(adIdValue);
				playlist.ad.options.setOriginalAdId(adIdValue);
			}
		}
		else if (qName.equalsIgnoreCase("tracking"))
		{
			if ((inLinearAd && !skipLinear) || inYumeExtension)
			{
				// Note the details.
				trackingEvent = "";
				// The event is set only for TRACKING inside an unskipped linear or an extension,
				// and is cleared at every end tag. Any other TRACKING ends with a blank event and
				// is skipped.
				String value = attributes.getValue("event");
				if (StringUtils.isNotEmpty(value)) trackingEvent = value.toLowerCase();
			}
		}
		else if (qName.equalsIgnoreCase("mediafile"))
		{
			if ((inLinearAd && !skipLinear) || inYumeExtension)
			{
				// Process a <MediaFile> element from the response.
				if (!inExtensionLinear)
				{
					// Extract and remember the TYPE and DELIVERY attributes.
					mediaDelivery = "";
					mediaType = "";
					mediaFile = null;
					String value;
					if (StringUtils.isNotEmpty((value = attributes.getValue("delivery"))))
						mediaDelivery = value;
					if (StringUtils.isNotEmpty((value = attributes.getValue("type"))))
					{
						mediaType = value.toLowerCase();
						// "video3gpp" is normalised to "video/3gpp" before the support check.
						if (mediaType.equalsIgnoreCase("video3gpp")) mediaType = "video/3gpp";

						if (YuMeSDKInterfaceImpl.playerManager.isMimeTypeSupported(mediaType))
						{
							// Only a supported type with progressive delivery builds a MediaFile.
							// Otherwise mediaFile stays null and the end tag adds nothing.
							if (mediaDelivery.equalsIgnoreCase("progressive"))
							{
								hasProgressiveMedia = true;

								// Instantiate a MediaFile object to accumulate values from the response.
								mediaFile = new MediaFile();
								mediaFile.setType(mediaType);

								// Extract associated attribute values if provided.
								if (StringUtils.isNotEmpty((value = attributes.getValue("bitrate"))))
									mediaFile.setBitrate(StringUtils.toInt(value));
								if (StringUtils.isNotEmpty((value = attributes.getValue("id"))))
									mediaFile.setId(value);
								if (StringUtils.isNotEmpty((value = attributes.getValue("size"))))
									mediaFile.setSize(StringUtils.toInt(value));
								if (StringUtils.isNotEmpty((value = attributes.getValue("width"))))
									mediaFile.setWidth(StringUtils.toInt(value));
								if (StringUtils.isNotEmpty((value = attributes.getValue("height"))))
									mediaFile.setHeight(StringUtils.toInt(value));
								if (StringUtils.isNotEmpty((value = attributes.getValue("scalable"))))
									mediaFile.setScalable(value.equalsIgnoreCase("true"));
								if (StringUtils.isNotEmpty((value = attributes.getValue("maintainAspectRatio"))))
									mediaFile.setMaintainAspectRatio(value.equalsIgnoreCase("true"));

								// Any supported type containing "image/" counts as image media;
								// every other supported type counts as video.
								if (mediaType.contains("image/"))
									hasImageMedia = true;
								else
									hasVideoMedia = true;
							}
						}
					}
				}
				else if (playlist.prefetchMode)
				{
					// Attempt to locate the media file object with ID matching one of those in the ad.
					String id;
					if (StringUtils.isNotEmpty((id = attributes.getValue("id"))))
					{
						// Try find a match to the supplied ID from the original request.
						MediaFile file = null;
						if (matchedLinear != null && matchedLinear.mediaFiles != null)
						{
							ArrayList<MediaFile> files;
							int i;
							if ((files = matchedLinear.mediaFiles.getMediaFiles()) != null)
							{
								for (i = 0, file = null; i < files.size(); i++)
								{
									if ((file = files.get(i)) != null && file.getId().equalsIgnoreCase(id))
										break;
									else
										file = null;
								}
							}
						}
						// A MEDIAFILE without an ID attribute keeps the previous match, so its
						// SIZE updates that earlier file.
						matchedMediaFile = file;
					}

					// Now look up SIZE attribute if the ad has a MediaFile object to update.
					String value;
					if (StringUtils.isNotEmpty((value = attributes.getValue("size"))))
					{
						if (matchedMediaFile != null)
							matchedMediaFile.setSize(StringUtils.toInt(value));
					}
				}
			}
		}
		else if (qName.equalsIgnoreCase("extension"))
		{
			// Check for a YuME extension.
			String type = attributes.getValue("type");
			// Only TYPE "yume", in any case, opens the extension. Other extensions are parsed as
			// ordinary VAST.
			if (type != null && type.equalsIgnoreCase("yume"))
				inYumeExtension = true;
		}

		// Handle the attributes of the CREATIVE element.
		else if (qName.equalsIgnoreCase("creative"))
		{
			// This runs only for a CREATIVE that has attributes. A CREATIVE with no attributes at
			// all skips the attribute chain and keeps the defaults set at its start.
			sequence = Integer.MAX_VALUE;
			String s;

			// Record details from incoming response.
			if (StringUtils.isNotEmpty((s = attributes.getValue("sequence"))))
				sequence = StringUtils.toInt(s);
			adId = "";
			if (StringUtils.isNotEmpty((s = attributes.getValue("AdID"))))
				adId = s;
		}
		else if (qName.equalsIgnoreCase("slate"))
		{
			currentSlate = null;
			if (inYumeExtension)
			{
				currentSlate = new PlaylistItem();
				currentSlate.assetId = ++playlist.itemCounter;
				String s;
				if (StringUtils.isNotEmpty((s = attributes.getValue("id"))))
					currentSlate.setSlateId(s);
				if (StringUtils.isNotEmpty((s = attributes.getValue("next"))))
					currentSlate.setNextSlateId(s);
				String slateId = currentSlate.getSlateId();
				// Slates are registered when they start, before their children fill them in.
				// Registration therefore follows document order.
				playlist.ad.slates.addSlateId(slateId);
				playlist.ad.slates.putSlate(currentSlate, slateId);
			}
		}
		else if (qName.equalsIgnoreCase("clickaction"))
		{
			if (inYumeExtension)
			{
				String value;
				if (StringUtils.isNotEmpty((value = attributes.getValue("slateId"))))
				{
					// Inside ELEMENT the attributes go to that element, otherwise to the current
					// slate.
					if (!inElement)
						currentSlate.setTargetSlateId(value);
					else
						currentElement.setTargetSlateId(value);
				}
				if (StringUtils.isNotEmpty((value = attributes.getValue("transitionEffect"))))
				{
					if (!inElement)
						currentSlate.setTransitionEffect(parseTransitionEffect(value));
					else
						currentElement.setTransitionEffect(parseTransitionEffect(value));
				}
				// Phone numbers apply only to elements.
				if (inElement)
					if (StringUtils.isNotEmpty((value = attributes.getValue("phoneNumber"))))
						currentElement.setPhoneNumber(value);
			}
		}
		else if (qName.equalsIgnoreCase("region"))
		{
			if (inYumeExtension && inElement)
			{
				String s;
				if (StringUtils.isNotEmpty((s = attributes.getValue("xPercentage"))))
					currentElement.setXPercentage(StringUtils.toInt(s));
				if (StringUtils.isNotEmpty((s = attributes.getValue("yPercentage"))))
					currentElement.setYPercentage(StringUtils.toInt(s));
				if (StringUtils.isNotEmpty((s = attributes.getValue("heightPercentage"))))
					currentElement.setHeightPercentage(StringUtils.toInt(s));
				if (StringUtils.isNotEmpty((s = attributes.getValue("widthPercentage"))))
					currentElement.setWidthPercentage(StringUtils.toInt(s));
				if (StringUtils.isNotEmpty((s = attributes.getValue("zIndex"))))
					currentElement.setZIndex(StringUtils.toInt(s));
				if (StringUtils.isNotEmpty((s = attributes.getValue("position"))))
					currentElement.setPosition(StringUtils.toInt(s));
			}
		}
		else if (qName.equalsIgnoreCase("staticresource"))
		{
			if (inYumeExtension && inElement)
			{
				String s;
				if (StringUtils.isNotEmpty((s = attributes.getValue("creativeType"))))
				{
					// The size is read only when the creative type is supported.
					if (YuMeSDKInterfaceImpl.playerManager.isMimeTypeSupported(s))
					{
						currentElement.setCreativeType(s);
						if (StringUtils.isNotEmpty((s = attributes.getValue("size"))))
						{
							currentElement.setSize(StringUtils.toInt(s));
						}
					}
				}
			}
		}
		else if (qName.equalsIgnoreCase("macros"))
		{
			if (inYumeExtension && playlist.playMode)
			{
				String value;
				if (StringUtils.isNotEmpty((value = attributes.getValue("support"))))
					playlist.ad.macrosSupported = value.equalsIgnoreCase("true");
			}
		}
		else if (qName.equalsIgnoreCase("macro"))
		{
			if (inYumeExtension && playlist.playMode && playlist.ad.macrosSupported)
			{
				String value;
				if (StringUtils.isNotEmpty((value = attributes.getValue("name"))))
					macroName = value;
			}
		}
		else if (qName.equalsIgnoreCase("survey"))
		{
			if (!(inYumeExtension && playlist.playMode))
			{
			}
			else if (YuMeSDKInterfaceImpl.surveyInterface != null)
			{
				// Each SURVEY start builds fresh info, which the matching end tag stores.
				currentSurvey = new YuMeVastSurveyInfo();

				// Info of the survey provider
				if (attributes.getValue("provider") != null)
				{
					// Any casing of "yume" is stored in lower case, matching the check made at the
					// end of SURVEY.
					if (attributes.getValue("provider").equalsIgnoreCase("yume"))
						currentSurvey.surveyProvider = "yume";
					else
						currentSurvey.surveyProvider = attributes.getValue("provider");
				}

				// Position of the survey 
				if (attributes.getValue("position") != null)
				{
					// Positions are matched in any case. Values other than preAd and postAd leave
					// the position unset.
					if (attributes.getValue("position").equalsIgnoreCase("pread"))
						currentSurvey.surveyPosition = "pre_ad";
					else if (attributes.getValue("position").equalsIgnoreCase("postad"))
						currentSurvey.surveyPosition = "post_ad";
				}

				// Timeout of the survey 
				if (attributes.getValue("timeout") != null)
				{
					int time = 0;
					try
					{
						// A non-numeric timeout is logged and leaves time at 0. Only positive
						// values are stored: "30" gives 30, while "-5" leaves the timeout unset.
						time = Integer.parseInt(attributes.getValue("timeout"));
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
						playlist.logger.error(" Log :  NumberFormatException ");
					}
					if (time > 0)
						currentSurvey.surveyTimeout = time;
				}
			}
		}
	}
}
