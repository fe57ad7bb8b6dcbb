/*
 * Serves several unrelated jobs behind one class, with behaviour that depends on an integer kind
 * chosen at construction. Instances build request paths for media items: kind 4 uses file-index
 * "/v1" paths and every other kind uses storage-and-path "/v2" paths. Instances also act as a JSON
 * message codec. Calls travel as {"method","args"} objects, success values as one-element arrays
 * and error envelopes as three-element arrays, all encoded as UTF-8 bytes. Static helpers convert
 * a preference map to and from a protobuf message, find native libraries inside the app's base and
 * split APKs, and compute CRC-8 and CRC-16 checksums. Other helpers classify a device from an
 * address and name, and keep a JSON list of imported media records in "wireless-imports.json" that
 * addImport appends to and listImports reads back newest first.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.AtomicFile;
import android.view.accessibility.AccessibilityNodeInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MediaImportCodec implements ContextKey, WebViewProviderBoundary, MessageCodec, CallHandler, BridgeMethod, MenuPresenterCallback {
	/**
	 * Shared instances, one per kind. Only kind 4 changes path building in this class; every other
	 * kind takes the default branches of primaryPath and candidatePaths.
	 */
	public static final MediaImportCodec KIND_1 = new MediaImportCodec(1);
	public static final MediaImportCodec KIND_2 = new MediaImportCodec(2);
	public static final MediaImportCodec KIND_3 = new MediaImportCodec(3);
	public static final MediaImportCodec KIND_4 = new MediaImportCodec(4);
	public static final MediaImportCodec KIND_6 = new MediaImportCodec(6);
	/**
	 * Shared empty array returned by getSupportedFeatures.
	 */
	public static final String[] NO_FEATURES = new String[0];
	public static final MediaImportCodec KIND_8 = new MediaImportCodec(8);
	public static final MediaImportCodec KIND_9 = new MediaImportCodec(9);
	public static final MediaImportCodec KIND_10 = new MediaImportCodec(10);
	public static final MediaImportCodec KIND_11 = new MediaImportCodec(11);
	public static final MediaImportCodec KIND_13 = new MediaImportCodec(13);
	public static final MediaImportCodec KIND_14 = new MediaImportCodec(14);
	public static final MediaImportCodec KIND_15 = new MediaImportCodec(15);
	public static final MediaImportCodec KIND_16 = new MediaImportCodec(16);
	public static final MediaImportCodec KIND_17 = new MediaImportCodec(17);
	public static final MediaImportCodec KIND_18 = new MediaImportCodec(18);
	/**
	 * Selects the path scheme in primaryPath and candidatePaths.
	 */
	public final int kind;

	public MediaImportCodec(ConfigValue first, ConfigValue second) {
		// Fixes the kind at 27 and does not store either argument.
		kind = 27;
		float minimum = 0.0F;
		if (!(0.0F <= minimum)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Converts each map entry into a PreferenceValue, chosen by the runtime type of the value,
	 * then writes the whole message at once.
	 */
	public static void writePreferences(Object preferences, CodedOutputStream output) throws IOException {
		Map map = ((PreferencesMap) preferences).asMap();
		MessageBuilder protoBuilder = PreferencesProto.newBuilder();
		for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
			TextValue key = (TextValue) entry.getKey();
			Object value = entry.getValue();
			String name = key.value;
			PreferenceValue protoValue;
			if (value instanceof Boolean) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				boolean booleanValue = (Boolean) value;
				// copyOnWrite comes before each direct change to the builder's instance, which the
				// builder needs before its message is modified.
				valueBuilder.copyOnWrite();
				PreferenceValue.setBoolean((PreferenceValue) valueBuilder.instance, booleanValue);
				protoValue = (PreferenceValue) valueBuilder.build();
			} else if (value instanceof Float) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				float floatValue = ((Number) value).floatValue();
				valueBuilder.copyOnWrite();
				PreferenceValue.setFloat((PreferenceValue) valueBuilder.instance, floatValue);
				protoValue = (PreferenceValue) valueBuilder.build();
			} else if (value instanceof Double) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				double doubleValue = ((Number) value).doubleValue();
				valueBuilder.copyOnWrite();
				PreferenceValue.setDouble((PreferenceValue) valueBuilder.instance, doubleValue);
				protoValue = (PreferenceValue) valueBuilder.build();
			} else if (value instanceof Integer) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				int intValue = ((Number) value).intValue();
				valueBuilder.copyOnWrite();
				PreferenceValue.setInteger((PreferenceValue) valueBuilder.instance, intValue);
				protoValue = (PreferenceValue) valueBuilder.build();
			} else if (value instanceof Long) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				long longValue = ((Number) value).longValue();
				valueBuilder.copyOnWrite();
				PreferenceValue.setLong((PreferenceValue) valueBuilder.instance, longValue);
				protoValue = (PreferenceValue) valueBuilder.build();
			} else if (value instanceof String) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				String stringValue = (String) value;
				valueBuilder.copyOnWrite();
				PreferenceValue.setString((PreferenceValue) valueBuilder.instance, stringValue);
				protoValue = (PreferenceValue) valueBuilder.build();
			} else if (value instanceof Set) {
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				MessageBuilder setBuilder = StringSetProto.newBuilder();
				Set setValue = (Set) value;
				setBuilder.copyOnWrite();
				StringSetProto.addAllStrings((StringSetProto) setBuilder.instance, setValue);
				valueBuilder.copyOnWrite();
				PreferenceValue.setStringSet((PreferenceValue) valueBuilder.instance, (StringSetProto) setBuilder.build());
				protoValue = (PreferenceValue) valueBuilder.build();
			} else {
				if (!(value instanceof byte[])) {
					// An unsupported value type stops the method before anything is written,
					// including entries already converted.
					Assertions.fail("PreferencesSerializer does not support type: ".concat(value.getClass().getName()));
					return;
				}
				MessageBuilder valueBuilder = PreferenceValue.newBuilder();
				byte[] bytes = (byte[]) value;
				ByteStringLite byteString = ByteStringLite.copyFrom(bytes, 0, bytes.length);
				valueBuilder.copyOnWrite();
				PreferenceValue.setBytes((PreferenceValue) valueBuilder.instance, byteString);
				protoValue = (PreferenceValue) valueBuilder.build();
			}
			protoBuilder.copyOnWrite();
			// Keys are the text held in each TextValue, so two keys with the same text keep only
			// the value put last.
			PreferencesProto.mutablePreferencesMap((PreferencesProto) protoBuilder.instance).put(name, protoValue);
		}
		MessageLite message = (PreferencesProto) protoBuilder.build();
		int serializedSize = message.computeSerializedSize(null);
		Logger logger = WireOutput.logger;
		// The output buffer never exceeds 4096 bytes: a 100-byte message gets a 100-byte buffer,
		// while a 10000-byte message gets 4096.
		int bufferSize = serializedSize > 4096 ? 4096 : serializedSize;
		WireOutput wireOutput = new WireOutput(output, bufferSize);
		message.writeTo(wireOutput);
		// Bytes still held in the buffer after writeTo are pushed to the stream only when at least
		// one is pending.
		if (wireOutput.position > 0) {
			wireOutput.flush();
		}
	}

	/**
	 * The path is percent-encoded but for its slashes: path "/DCIM/a b.mp4" with storage 1 gives
	 * "/v2?storage=1&path=/DCIM/a%20b.mp4".
	 */
	public static String buildStoragePath(String path, int storage) {
		StringBuilder builder = new StringBuilder();
		builder.append("/v2?");
		builder.append("storage").append('=').append(storage);
		builder.append('&');
		builder.append("path").append('=').append(Uri.encode(path, "/"));
		return builder.toString();
	}

	/**
	 * Skips null and swallows IOException from close; any other exception still propagates.
	 */
	public static void closeQuietly(Closeable resource) {
		if (resource != null) {
			try {
				resource.close();
			} catch (IOException ignored) {
			}

		}
	}

	// Reflected CRC-16 (polynomial 0x8408) with a fixed start value.
	public static int crc16(byte[] data) {
		// An empty array returns this start value unchanged, since the loop never runs.
		int crc = 13970;
		int length = data.length;

		for (int index = 0; index < length; index++) {
			crc =
					crc ^
							(data[index] & 255);

			for (int bit = 0; bit < 8; bit++) {
				int lowBit = crc & 1;
				crc >>>= 1;
				if (lowBit != 0) {
					crc = crc ^ 0x8408;
				}
			}
		}

		return crc & 65535;
	}

	// Reflected CRC-8 (polynomial 0x8C) with a fixed start value.
	public static int crc8(byte[] data) {
		// An empty array returns 119.
		int crc = 119;
		int length = data.length;

		for (int index = 0; index < length; index++) {
			crc =
					crc ^
							(data[index] & 255);

			for (int bit = 0; bit < 8; bit++) {
				int lowBit = crc & 1;
				crc >>>= 1;
				if (lowBit != 0) {
					crc = crc ^ 140;
				}
			}
		}

		return crc & 255;
	}

	/**
	 * Searches each APK for "lib/<abi>/<libraryName>", trying the ABIs in the given order. On a
	 * hit it returns the open ZipFile and its entry, and the caller then owns the open file. It
	 * returns null when no APK holds the library.
	 */
	public static BridgeCall findLibraryInApk(Context context, String[] abis, String libraryName, ApkLogger logger) {
		String[] apkPaths = getApkPaths(context);
		int apkCount = apkPaths.length;
		int apkIndex = 0;

		while (true) {
			ZipFile zipFile = null;
			if (apkIndex >= apkCount) {
				return null;
			}
			String apkPath = apkPaths[apkIndex];

			// Opening the APK is retried up to five times.
			int attempt = 0;
			while (true) {
				int nextAttempt = attempt + 1;
				if (attempt >= 5) {
					break;
				}
				try {
					// Mode 1 is ZipFile.OPEN_READ. A failed open is retried, and after five
					// failures the APK is skipped.
					zipFile = new ZipFile(new File(apkPath), 1);
				} catch (IOException ignored) {
					attempt = nextAttempt;
					continue;
				}
				break;
			}

			if (zipFile != null) {
				int pass = 0;

				// The ABI scan repeats up to five passes over the same open zip before giving up
				// on this APK.
				while (true) {
					int nextPass = pass + 1;
					if (pass >= 5) {
						break;
					}
					int abiCount = abis.length;

					for (int abiIndex = 0; abiIndex < abiCount; abiIndex++) {
						String abi = abis[abiIndex];
						char separator = File.separatorChar;
						String entryPath = "lib" + separator + abi + separator + libraryName;
						logger.log("Looking for %s in APK %s...", new Object[]{entryPath, apkPath});
						ZipEntry entry = zipFile.getEntry(entryPath);
						if (entry != null) {
							BridgeCall result = new BridgeCall(1, false);
							result.first = zipFile;
							result.second = entry;
							return result;
						}
					}

					pass = nextPass;
				}

				try {
					// The zip is closed only when nothing was found in it; on a hit it is handed
					// to the caller still open.
					zipFile.close();
				} catch (IOException ignored) {
				}
			}

			apkIndex++;
		}
	}

	/**
	 * Collects the ABI directory names under which libraryName appears in any APK. Unreadable APKs
	 * are skipped and an empty array means none were found.
	 */
	public static String[] findAbisInApk(Context context, String libraryName) {
		StringBuilder patternBuilder = new StringBuilder().append("lib");
		char separator = File.separatorChar;
		// The group matches one path segment: anything but the separator.
		String abiGroup = "([^\\" + separator + "]*)";
		Pattern pattern = Pattern.compile(patternBuilder.append(separator).append(abiGroup).append(separator).append(libraryName).toString());
		HashSet abis = new HashSet();
		String[] apkPaths = getApkPaths(context);
		int apkCount = apkPaths.length;

		for (int apkIndex = 0; apkIndex < apkCount; apkIndex++) {
			String apkPath = apkPaths[apkIndex];

			ZipFile zipFile;
			try {
				zipFile = new ZipFile(new File(apkPath), 1);
			} catch (IOException ignored) {
				continue;
			}

			Enumeration entries = zipFile.entries();

			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				Matcher matcher = pattern.matcher(entry.getName());
				if (matcher.matches()) {
					// For the entry "lib/arm64-v8a/libx.so" and the name "libx.so", group 1 is
					// "arm64-v8a". The HashSet drops duplicates across APKs, so result order is
					// not fixed.
					abis.add(matcher.group(1));
				}
			}
			closeQuietly(zipFile);
		}

		int abiCount = abis.size();
		String[] result = new String[abiCount];
		return (String[]) abis.toArray(result);
	}

	/**
	 * Returns media maps for the stored imports, newest first. A null session keeps all records;
	 * otherwise only records whose "session" equals the argument are kept.
	 */
	public static ArrayList listImports(Context activity, String session) {
		try {
			List imports = readImports(activity);
			MatchGroups reversed = new MatchGroups(1, imports);
			ArrayList matching = new ArrayList<>();
			Iterator iterator = reversed.iterator();
			// Walk the imports from newest to oldest.
			while (true) {
				// Walking backward through the list iterator yields the records appended last by
				// addImport first.
				ListIterator delegate = ((ListIteratorWrapper) iterator).delegate;
				if (!delegate.hasPrevious()) {
					break;
				}
				Object item = delegate.previous();
				JSONObject record = (JSONObject) item;
				if (session != null && !Equality.areEqual(record.optString("session"), session)) {
					continue;
				}
				matching.add(item);
			}
			ArrayList result = new ArrayList<>();
			int size = matching.size();
			int index = 0;
			while (index < size) {
				Object item = matching.get(index);
				index++;
				Uri uri = Uri.parse(((JSONObject) item).getString("uri"));
				// Records whose media is gone, still pending or unreadable give null here and are
				// dropped.
				Map media = queryMedia(activity, uri);
				if (media != null) {
					result.add(media);
				}
			}
			return result;
		} catch (Throwable thrown) {
			// Any failure, such as a record without "uri", is rethrown unchecked.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Reads name, size, modification time and pending flag for one content URI. It returns null
	 * when the cursor is null, has no row, the row is pending, or any step throws.
	 */
	public static Map queryMedia(Context context, Uri uri) {
		Object result;
		try {
			// The projection order fixes the column indices 0 to 3 used below.
			Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name", "_size", "date_modified", "is_pending"}, null, null, null);
			if (cursor == null) {
				result = null;
			} else {
				Object row;
				try {
					if (cursor.moveToFirst() && cursor.getInt(3) == 0) {
						Pair[] entries = new Pair[4];
						entries[0] = new Pair("uri", uri.toString());
						entries[1] = new Pair("name", cursor.getString(0));
						Long size = cursor.getLong(1);
						entries[2] = new Pair("size", size);
						// The date_modified column is in seconds and is scaled to milliseconds: 5
						// becomes 5000.
						Long modified = cursor.getLong(2) * 1000L;
						entries[3] = new Pair("modified", modified);
						row = MapFactory.mapOf(entries);
					} else {
						row = null;
					}
				} catch (Throwable thrown) {
					// On failure the cursor is closed together with the pending throwable before
					// that throwable is rethrown to the outer catch.
					Closeables.closeFinally(cursor, thrown);
					throw thrown;
				}
				cursor.close();
				result = row;
			}
		} catch (Throwable thrown) {
			result = new FailureWrapper(thrown);
		}

		return (Map) (result instanceof FailureWrapper ? null : result);
	}

	/**
	 * Picks a DeviceType in a fixed order. First comes the address prefix, then the first pair of
	 * name keywords, then the flag, then the second keyword list, and UNKNOWN if nothing matches.
	 */
	public static DeviceType detectDeviceType(String macAddress, String deviceName, boolean knownDji) {
		String prefix;
		if (macAddress != null) {
			String upperAddress = macAddress.toUpperCase(Locale.ROOT);
			// Upper-casing the address first means the prefix check ignores the case of the hex
			// digits.
			prefix = StringSplitter.take(upperAddress, 8);
		} else {
			prefix = "";
		}

		String name = "";
		if (deviceName != null) {
			// The name is lower-cased, so the keyword checks work on lowercase text; a null name
			// becomes empty and matches no keyword.
			name = deviceName.toLowerCase(Locale.ROOT);
		}

		if (prefix.equals("EC:9E:EA")) {
			return DeviceType.XTRA;
		}

		if (!StringSplitter.contains(name, "xtra", false) && !StringSplitter.contains(name, "edge", false)) {
			// The flag is consulted only after both address and first-keyword checks fail. For a
			// name such as "phone" with the flag false, the method returns UNKNOWN.
			if (knownDji) {
				return DeviceType.DJI;
			}
			return !StringSplitter.contains(name, "osmo", false) && !StringSplitter.contains(name, "nano", false) && !StringSplitter.contains(name, "dji", false)
					&& !StringSplitter.contains(name, "pocket", false) && !StringSplitter.contains(name, "action", false) ? DeviceType.UNKNOWN : DeviceType.DJI;
		}

		return DeviceType.XTRA;
	}

	/**
	 * Parses a PreferencesProto from the stream and rebuilds a preference map from it, choosing
	 * the type of each value from its value case.
	 */
	public static PreferencesMap readPreferences(FileInputStream stream) {
		try {
			PreferencesProto proto;
			try {
				if (false) {
					throw (InvalidProtocolBufferException) null;
				}
				proto = PreferencesProto.parseFrom(stream);
			} catch (InvalidProtocolBufferException parseError) {
				// Parse failures surface as ParseException with the protobuf error as cause.
				throw new ParseException("Unable to parse preferences proto.", parseError);
			}

			PreferenceEntry[] noEntries = new PreferenceEntry[0];
			PreferencesMap preferences = new PreferencesMap(false);
			PreferenceEntry[] entries = Arrays.copyOf(noEntries, 0);
			preferences.ensureMutable();
			if (entries.length > 0) {
				PreferenceEntry first = entries[0];
				throw null;
			}

			Map map = proto.getPreferencesMap();
			for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
				String key = (String) entry.getKey();
				PreferenceValue value = (PreferenceValue) entry.getValue();
				int valueCase = value.getValueCase();
				// A value case of 0 maps to -1 and is rejected. Other cases go through
				// ValueCaseMap to the branch numbers below.
				switch (valueCase == 0 ? -1 : ValueCaseMap.caseIndex[EnumOrdinals.ordinal(valueCase)]) {
					case -1:
						throw new ParseException("Value case is null.", null);
					case 1:
						preferences.set(new TextValue(key), value.getBoolean());
						continue;
					case 2:
						preferences.set(new TextValue(key), value.getFloat());
						continue;
					case 3:
						preferences.set(new TextValue(key), value.getDouble());
						continue;
					case 4:
						preferences.set(new TextValue(key), value.getInteger());
						continue;
					case 5:
						preferences.set(new TextValue(key), value.getLong());
						continue;
					case 6: {
						TextValue preferenceKey = new TextValue(key);
						String stringValue = value.getString();
						preferences.set(preferenceKey, stringValue);
						continue;
					}
					case 7: {
						TextValue preferenceKey = new TextValue(key);
						ByteStringNode strings = value.getStringSet().getStringsList();
						// String sets are converted with CollectionUtils.toSet before being
						// stored.
						preferences.set(preferenceKey, CollectionUtils.toSet(strings));
						continue;
					}
					case 8: {
						TextValue preferenceKey = new TextValue(key);
						ByteStringLite byteString = value.getBytes();
						int size = byteString.size();
						byte[] bytes;
						if (size == 0) {
							// Empty byte values all share EmptyBytes.EMPTY instead of a fresh
							// zero-length array; others are copied out of the ByteStringLite.
							bytes = EmptyBytes.EMPTY;
						} else {
							bytes = new byte[size];
							byteString.copyTo(bytes, size);
						}
						preferences.set(preferenceKey, bytes);
						continue;
					}
					case 9:
						throw new ParseException("Value not set.", null);
					default:
						throw new IllegalModeException();
				}
			}

			Map current = preferences.asMap();
			LinkedHashMap copy = new LinkedHashMap<>(current);
			// The result wraps a LinkedHashMap copy of the collected entries instead of the map
			// that was filled.
			return new PreferencesMap(copy, true);
		} catch (Throwable thrown) {
			// Checked exceptions such as ParseException leave this method undeclared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns the stored import records as JSONObjects in file order. A missing file, bad JSON, or
	 * any element that is not an object gives EmptyList.INSTANCE instead of an error.
	 */
	public static List readImports(Context context) {
		Object result;
		try {
			File filesDir = context.getFilesDir();
			File file = new File(filesDir, "wireless-imports.json");
			// Reads the AtomicFile's base file directly, the same file addImport commits to.
			File baseFile = new AtomicFile(file).getBaseFile();
			String text = Closeables.readText(baseFile);
			JSONArray array = new JSONArray(text);
			IntSpan indices = IntRanges.until(0, array.length());
			int capacity = ListUtils.sizeOrDefault(indices);
			ArrayList list = new ArrayList<>(capacity);
			result = list;
			Iterator iterator = indices.iterator();
			while (((IntSpanIterator) iterator).hasNext) {
				list.add(array.getJSONObject(((IntSpanIterator) iterator).nextInt()));
			}
		} catch (Throwable thrown) {
			result = new FailureWrapper(thrown);
		}

		return (List) (result instanceof FailureWrapper ? EmptyList.INSTANCE : result);
	}

	/**
	 * Lists the base APK first, followed by the split APKs. Null or empty splitSourceDirs gives
	 * just the base.
	 */
	public static String[] getApkPaths(Context context) {
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		String[] splitSourceDirs = applicationInfo.splitSourceDirs;
		if (splitSourceDirs != null && splitSourceDirs.length != 0) {
			String[] paths = new String[splitSourceDirs.length + 1];
			paths[0] = applicationInfo.sourceDir;
			System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.length);
			return paths;
		}

		return new String[]{applicationInfo.sourceDir};
	}

	@Override
	public void onCloseMenu(MenuBuilder menu, boolean closing) {
	}

	@Override
	public ByteBuffer encodeMethodCall(BridgeCall call) {
		try {
			JSONObject object = new JSONObject();
			object.put("method", call.method);
			object.put("args", Equality.wrap(call.arguments));
			Object wrapped = Equality.wrap(object);
			if (wrapped instanceof String) {
				// A wrapped plain string is JSON-quoted so the bytes still form a valid JSON
				// value.
				return Utf8Codec.encode(JSONObject.quote((String) wrapped));
			}
			return Utf8Codec.encode(wrapped.toString());
		} catch (JSONException error) {
			throw new IllegalArgumentException("Invalid JSON", error);
		}
	}

	@Override
	public String[] getSupportedFeatures() {
		return NO_FEATURES;
	}

	@Override
	public ByteBuffer encodeValue(Object value) {
		JSONArray array = (new JSONArray()).put(Equality.wrap(value));
		if (array == null) {
			return null;
		} else {
			Object wrapped = Equality.wrap(array);
			if (wrapped instanceof String) {
				return Utf8Codec.encode(JSONObject.quote((String) wrapped));
			} else {
				return Utf8Codec.encode(wrapped.toString());
			}
		}
	}

	@Override
	public ByteBuffer encodeError(String message, String trace) {
		// Builds a four-element array: the literal "error", the message, a JSON null and the
		// trace.
		JSONArray array = (new JSONArray()).put("error").put(Equality.wrap(message)).put(JSONObject.NULL).put(Equality.wrap(trace));
		if (array == null) {
			return null;
		} else {
			Object wrapped = Equality.wrap(array);
			if (wrapped instanceof String) {
				return Utf8Codec.encode(JSONObject.quote((String) wrapped));
			} else {
				return Utf8Codec.encode(wrapped.toString());
			}
		}
	}

	@Override
	public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
		// Builds a three-element array of code, message and details, the shape decodeValue turns
		// into RemoteError.
		JSONArray array = (new JSONArray()).put(code).put(Equality.wrap(message)).put(Equality.wrap(details));
		if (array == null) {
			return null;
		} else {
			Object wrapped = Equality.wrap(array);
			if (wrapped instanceof String) {
				return Utf8Codec.encode(JSONObject.quote((String) wrapped));
			} else {
				return Utf8Codec.encode(wrapped.toString());
			}
		}
	}

	@Override
	public BridgeCall decodeMethodCall(ByteBuffer buffer) {
		Object json;
		if (buffer == null) {
			json = null;
		} else {
			try {
				JSONTokener tokener = new JSONTokener(Utf8Codec.decode(buffer));
				json = tokener.nextValue();
				if (tokener.more()) {
					throw new IllegalArgumentException("Invalid JSON");
				}
			} catch (JSONException error) {
				throw new IllegalArgumentException("Invalid JSON", error);
			}
		}

		try {
			if (json instanceof JSONObject) {
				JSONObject object = (JSONObject) json;
				Object method = object.get("method");
				Object args = object.opt("args");
				if (args == JSONObject.NULL) {
					args = null;
				}
				if (method instanceof String) {
					return new BridgeCall((String) method, args, 19, false);
				}
			}
			throw new IllegalArgumentException("Invalid method call: " + json);
		} catch (JSONException error) {
			throw new IllegalArgumentException("Invalid JSON", error);
		}
	}

	@Override
	public StaticsBoundaryInterface getStatics() {
		// Every call throws; these boundary entry points have no implementation here.
		throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
	}

	@Override
	public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
		throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
	}

	@Override
	public Object decodeValue(ByteBuffer buffer) {
		Object json;
		try {
			JSONTokener tokener = new JSONTokener(Utf8Codec.decode(buffer));
			json = tokener.nextValue();
			if (tokener.more()) {
				throw new IllegalArgumentException("Invalid JSON");
			}
		} catch (JSONException error) {
			throw new IllegalArgumentException("Invalid JSON", error);
		}

		try {
			if (json instanceof JSONArray) {
				JSONArray array = (JSONArray) json;
				int length = array.length();
				Object details = null;
				// A single element is a success envelope.
				if (length == 1) {
					Object result = array.opt(0);
					if (result == JSONObject.NULL) {
						return null;
					}
					return result;
				}

				// Three elements are an error envelope: code, message, details.
				if (array.length() == 3) {
					Object code = array.get(0);
					Object message = array.opt(1);
					Object nullValue = JSONObject.NULL;
					if (message == nullValue) {
						message = null;
					}
					Object rawDetails = array.opt(2);
					if (rawDetails != nullValue) {
						details = rawDetails;
					}
					if (code instanceof String && (message == null || message instanceof String)) {
						throw new RemoteError((String) code, (String) message, details);
					}
				}
			}
			// Lengths other than 1 and 3, non-arrays, and three-element arrays with a non-string
			// code or message all land here.
			throw new IllegalArgumentException("Invalid envelope: " + json);
		} catch (JSONException error) {
			throw new IllegalArgumentException("Invalid JSON", error);
		}
	}

	/**
	 * Does nothing with the node.
	 */
	public void onNodeInfo(AccessibilityNodeInfo info, SemanticsNode node) {
	}

	@Override
	public void onMethodCall(BridgeCall call, BridgeResult result) {
		result.success(null);
	}

	@Override
	public boolean onOpenSubMenu(MenuBuilder menu) {
		// Never takes over sub-menu opening.
		return false;
	}

	/**
	 * Kind 4 addresses by file index with subtype 0; for example, index 7 gives
	 * "/v1?file_index=7&file_subtype=0&file_seg_subindex=0". Other kinds use the item's storage
	 * and path.
	 */
	public String primaryPath(MediaItem item) {
		switch (this.kind) {
			case 4:
				return "/v1?file_index=" + item.fileIndex + "&file_subtype=0&file_seg_subindex=0";
			default:
				return buildStoragePath(item.path, item.storage);
		}
	}

	/**
	 * Returns the paths to try for an item, with the primary path always last.
	 */
	public List candidatePaths(MediaItem item) {
		switch (this.kind) {
			case 4: {
				long fileIndex = item.fileIndex;
				// Items with an alternate subtype ask for subtype 18 first, others subtype 2.
				int subtype = item.hasAlternateSubtype() ? 18 : 2;
				return ListUtils.listOf(new String[]{"/v1?file_index=" + fileIndex + "&file_subtype=" + subtype
						+ "&file_seg_subindex=0", primaryPath(item)});
			}
			default: {
				int storage = item.storage;
				// A LinkedHashSet keeps the order companion, sidecar, primary and drops a
				// candidate equal to one already added.
				AbstractCollection paths = new LinkedHashSet<>();
				String companionPath = item.companionPath;
				if (companionPath != null) {
					paths.add(buildStoragePath(companionPath, storage));
				}
				String fileName = item.name;
				String extension;
				// A name starting with "CAM_" chooses "XRF" and the other fixed prefix chooses
				// "LRF"; other names add no sidecar path.
				if (fileName.startsWith("CAM_")) {
					extension = "XRF";
				} else if (fileName.startsWith("DJI_")) {
					extension = "LRF";
				} else {
					extension = null;
				}
				if (extension != null) {
					String path = item.path;
					paths.add(buildStoragePath(StringSplitter.withoutExtension(path, path) + "." + extension, storage));
				}
				paths.add(primaryPath(item));
				return CollectionUtils.toList(paths);
			}
		}
	}

	/**
	 * Appends one import record, replacing any earlier record for the same URI so the newest entry
	 * sits last. The lock is this instance's monitor, so only calls on the same instance are
	 * serialized.
	 */
	public synchronized void addImport(Context context, Uri uri, String session) throws IOException, JSONException {
		// Only content URIs with authority "media" are accepted.
		if (!Equality.areEqual(uri.getScheme(), "content") || !Equality.areEqual(uri.getAuthority(), "media")) {
			throw new IllegalArgumentException("Failed requirement.");
		}
		// The media must be readable now, since its current columns become the stored record.
		Map media = queryMedia(context, uri);
		if (media == null) {
			throw new IllegalStateException("Imported media is no longer readable");
		}
		Iterable existing = readImports(context);
		ArrayList kept = new ArrayList<>();
		for (Object item : existing) {
			if (!Equality.areEqual(((JSONObject) item).optString("uri"), uri.toString())) {
				kept.add(item);
			}
		}
		// The record holds the queried columns plus the session and the import time in
		// milliseconds.
		JSONObject record = new JSONObject(media).put("session", session).put("importedAt", System.currentTimeMillis());
		int capacity = kept.size() + 1;
		ArrayList updated = new ArrayList<>(capacity);
		updated.addAll(kept);
		updated.add(record);
		String text = new JSONArray(updated).toString();
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		File filesDir = context.getFilesDir();
		File file = new File(filesDir, "wireless-imports.json");
		AtomicFile atomicFile = new AtomicFile(file);
		// The whole list is rewritten through AtomicFile. finishWrite commits it, and failWrite
		// discards a partial write before the error is rethrown.
		FileOutputStream stream = atomicFile.startWrite();
		try {
			stream.write(bytes);
			atomicFile.finishWrite(stream);
		} catch (Exception error) {
			atomicFile.failWrite(stream);
			throw error;
		}
	}

	public MediaImportCodec(int kind) {
		this.kind = kind;
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so checked throwables pass without a throws clause.
		// Callers write "throw sneakyThrow(t)" so the compiler sees the path end.
		throw (T) thrown;
	}
}
