/**
 * Growable key/value store; the class also holds the application's shared
 * static state.
 */
public class DataStore 
{
	/**
	 * Parallel arrays: keys[i] belongs to values[i]. Only slots 0 to size - 1 hold entries, and
	 * later slots are spare room.
	 */
	private String[] keys;
	private Object[] values;
	/**
	 * Count of used slots. append raises it by one and no method here lowers it, so entries stay
	 * until the store itself is dropped.
	 */
	public int size = 0;
        /**
         * Length of both arrays. It starts at 8 and only changes when append doubles it.
         */
        public int capacity = 8;
	
	public DataStore()
	{
		// Each store starts with room for 8 pairs, whether it is a top-level store or a nested
		// entry.
		keys = new String[capacity];
		values = new Object[capacity];
                size = 0;
	}
	
	public int size()
	{
		return size;
	}
	
	public void put(String key, Object value)
	{
		int index = -1;
		// The size check skips the scan for an empty store. Otherwise indexOf's result both picks
		// the branch and is kept in index for replaceAt. An existing key keeps its slot and only
		// gets the new value, so keys added through put stay unique. For example, put("a", x) then
		// put("a", y) leaves size at 1, and get("a") returns y.
		if(size == 0 || (index = indexOf(key, keys)) == -1)
		{
			append(key, value);
		}
		else
		{
			replaceAt(index, key, value);
		}
	}
	
	public int indexOf(String key, String[] keys)
	{
		// Linear scan of the first size slots, comparing with equals, so two different String
		// objects with the same text match. The bound comes from this store's size even though the
		// array is a parameter, so the array passed in needs at least size entries; every call in
		// this class passes keys. Returns the first matching slot, or -1.
		for(int i = 0; i < size; i++)
		{
			if(keys[i].equals(key))
				return i;
		}
		
		return -1;
	}
	
	public void replaceAt(int index, String key, Object value)
	{
		// Overwrites one slot in place and leaves size alone. index must be an existing slot below
		// size; put only passes an index returned by indexOf.
		keys[index] = key;
		values[index] = value;
	}
	
	public void append(String key, Object value)
	{
		// size is raised before the capacity test, so the test counts the new pair. Worked case:
		// with capacity 8 and 7 entries, size becomes 8, and 8 >= 8 doubles capacity to 16. The 7
		// old pairs are copied, and the new pair goes into slot 7. Growth therefore happens one
		// entry early, and at least one slot stays spare after every append.
		size++;
		if(size >= capacity)
		{
			capacity *= 2;
			String[] tempKeys = new String[capacity];
			Object[] tempValues = new Object[capacity];
			
			// Only the size - 1 existing pairs are copied; the slot for the new pair is filled
			// below.
			System.arraycopy(keys, 0, tempKeys, 0, size - 1);
			System.arraycopy(values, 0, tempValues, 0, size - 1);
			
			keys = tempKeys;
			values = tempValues;
		}
		// size - 1 is the slot claimed by the increment at the top.
		keys[size - 1] = key;
		values[size - 1] = value;
	}
	
	public Object get(String key)
	{
		int index = -1;
		// Returns null both for a missing key and for a key stored with a null value, so callers
		// cannot tell these apart. There is no empty-store shortcut here because indexOf already
		// returns -1 when size is 0.
		if((index = indexOf(key, keys)) != -1)
		{
			return values[index];
		}
		
		return null;
	}
	
	public String getString(String key)
	{
		// This is a cast, not a conversion: a missing key gives null, and a value that is not a
		// String throws ClassCastException.
		return (String) get(key);
	}
	
	/**
	 * Gets a short integer from this data store.
	 * @param key The key
	 * @return The short integer
	 */
	public short getShort(String key)
	{
		// For a missing key, get returns null and the unboxing throws NullPointerException. A
		// value of another wrapper type, such as an Integer, fails the cast with
		// ClassCastException.
		return ((Short) get(key)).shortValue();
	}
	
	/**
	 * Gets a byte integer from this data store.
	 * @param key The key
	 * @return The byte integer
	 */
	public byte getByte(String key)
	{
		// Same failure cases as getShort: a missing key fails on byteValue, and a value that is
		// not a Byte fails the cast.
		return ((Byte) get(key)).byteValue();
	}

    /**
     * These three status fields are read through their own getters but written only together, by
     * setStatus.
     */
    private static byte statusCode = 0;
    private static String statusText = "";
    private static String statusExtra = "";
    private static String[][] records = new String[50][2];
    private static String host = "";
    private static String token = "";
    private static String port = "";
    private static String session = "";
    /**
     * Starts as 50 rows of two null strings, each row a key/value pair in the same shape
     * PairQueue.push fills. setTable swaps in a whole new array, and getTable hands out the live
     * array, so changes through either reference are shared.
     */
    private static String[][] table = new String[50][2];
    private static String nickname = "";
    private static String roomName = "";
    private static String roomTopic = "";
    private static String language = "";
    private static String region = "";
    /**
     * Short fields hold -32768 to 32767. Their setters take short, so a caller narrowing an int
     * must cast, and out-of-range values wrap.
     */
    private static short level = 0;
    private static short score = 0;
    private static short bonus = 0;
    private static short penalty = 0;
    private static short lives = 0;
    private static String title = "";
    private static String description = "";
    private static short coins = 0;
    private static short gems = 0;
    private static short bonusCoins = 0;
    private static short bonusGems = 0;
    private static short bonusXp = 0;
    private static short xp = 0;
    private static short rank = 0;
    private static String message = "";
    private static String greeting = "";
    private static short messageCount = 0;
    private static String avatar = "";
    private static String banner = "";
    private static short wins = 0;
    private static short losses = 0;
    private static short draws = 0;
    private static short streak = 0;
    private static short health = 0;
    private static short noteCode = 0;
    private static String note = "";
    private static String email = "";
    private static short timer = 0;
    private static String url = "";
    private static String subtitle = "";
    private static short speed = 0;
    private static String theme = "";
    private static String alias = "";
    private static int count = 0;
    private static String icon = "";
    private static String header = "";
    private static String badge = "";
    private static byte mode = 0;
    private static short flags = 0;
    private static short weight = 0;
    /**
     * The four time values are independent: setting startTime or endTime does not update elapsed,
     * and nothing in this class compares anything with deadline.
     */
    private static long startTime = 0L;
    private static long endTime = 0L;
    private static long elapsed = 0L;
    private static long deadline = 0L;
    private static short maxCount = 0;
    /**
     * minCount starts at 101, while every other counter starts at 0. getMinCount returns 101 until
     * something assigns the field.
     */
    private static short minCount = 101;
    private static String statusLine = "";
    private static DataStore pendingStore = null;
    private static byte kind = 0;
    private static byte priority = 0;
    private static byte category = 0;
    private static String detail = "";
    private static String caption = "";
    private static String footer = "";
    private static DataStore cachedStore = null;
    private static byte direction = 0;
    private static byte phase = 0;
    private static short offset = 0;
    private static short pageSize = 0;
    private static short pageCount = 0;
    private static String prompt = "";
    private static String answer = "";
    private static String question = "";
    private static String filter = "";
    private static byte group = 0;
    private static String sort = "";
	/**
	 * Fields from here on have no initializer, so Strings and arrays start as null and numbers as
	 * 0. Getters such as getNames, getPath and getLinkHost return null until their setter runs,
	 * unlike the String fields above, which start non-null.
	 */
	private static byte recordCount;
	private static String[] names;
	private static int[] scores;
	private static int index;
        private static String path;
        private static int slot;
        private static String linkHost;
        private static String linkPath;
        private static short linkPort;
        private static short linkFlags;
        private static byte linkMode;
        private static int linkTimeout;
        private static int retryCount;
	private static short itemCount;
        private static int[] ids;
        private static String[] items;
        private static String[] labels;
        private static String hint = "";
        private static String resultTitle = "";
        private static String resultText = "";
        private static byte resultFlag;
        private static short resultWidth;
        private static short resultShortD;
        private static long total;
        private static long resultLongA;
        private static long resultLongB;
        private static long resultLongC;
        private static byte state;
        private static byte stage;
        private static String body = "";
        private static String resultFooter = "";
        private static String signature = "";
        private static short resultShortA;
        private static short resultShortB;
        private static short resultShortC;
        private static String extra = "";
	
	/**
	 * Shared stores created when the class is first initialized, each with its own 8-slot arrays.
	 * Top-level entries are keyed by a prefix plus an index, such as "goods3", and each value is
	 * itself a DataStore whose fields are keyed by the bare decimal index, as the accessor pairs
	 * at the end of the class read them.
	 */
	public static DataStore storeA = new DataStore();
	public static DataStore storeB = new DataStore();
	public static DataStore friends = new DataStore();
	public static DataStore goodsList = new DataStore();
	public static DataStore clothList = new DataStore();
	public static DataStore room = new DataStore();
	public static DataStore tableStore = new DataStore();
	public static DataStore seatList = new DataStore();
	public static DataStore storeI = new DataStore();
	public static DataStore friendProfiles = new DataStore();
	public static DataStore chat = new DataStore();
        public static DataStore prize = new DataStore();
        public static DataStore user = new DataStore();
        public static DataStore shopGoods = new DataStore();

        public static byte getStatusCode() {
            return statusCode;
        }

        public static String getStatusText() {
            return statusText;
        }

        public static String getStatusExtra() {
            return statusExtra;
        }

        public static void setStatus(byte code, String extra, String text) {
            // The arguments come in the order code, extra, text. That differs from the order of
            // the getters, so swapping the two strings stores each in the other's field.
            statusCode = code;
            statusExtra = extra;
            statusText = text;
        }

        public static String getHost() {
            return host;
        }

        public static void setPort(String portValue) {
            port = portValue;
        }

        public static String[][] getTable() {
            return table;
        }

        public static void setTable(String[][] tableValue) {
            table = tableValue;
        }

    public static String getToken() {
        return token;
    }

    public static void setSession(String sessionValue) {
        session = sessionValue;
    }

        public static void setCredentials(String hostValue, String tokenValue) {
            // host and token are set together and read back with getHost and getToken. setPort and
            // setSession store port and session separately.
            host = hostValue;
            token = tokenValue;
        }

    public static void setNickname(String nicknameValue) {
        nickname = nicknameValue;
    }

    public static String getRoomName() {
        return roomName;
    }

    public static void setRoomName(String roomNameValue) {
        roomName = roomNameValue;
    }

    public static String getRoomTopic() {
        return roomTopic;
    }

    public static void setRoomTopic(String roomTopicValue) {
        roomTopic = roomTopicValue;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String languageValue) {
        language = languageValue;
    }

    public static String getRegion() {
        return region;
    }

    public static void setLevel(short levelValue) {
        level = levelValue;
    }

    public static short getLevel() {
        return level;
    }

    public static void setScore(short scoreValue) {
        score = scoreValue;
    }

    public static short getScore() {
        return score;
    }

    public static short getLives() {
        return lives;
    }

    public static String getTitle() {
        return title;
    }

    public static short getCoins() {
        return coins;
    }

    public static short getGems() {
        return gems;
    }

    public static short getXp() {
        return xp;
    }

    public static short getRank() {
        return rank;
    }

    public static String getMessage() {
        return message;
    }

    public static short getMessageCount() {
        return messageCount;
    }

        public static void setPosition(short xpValue, short rankValue, String messageValue) {
            // xp, rank and message have no individual setters here. A caller changing one must
            // pass the current values of the other two, for example setPosition(getXp(), newRank,
            // getMessage()).
            xp = xpValue;
            rank = rankValue;
            message = messageValue;
        }

    public static String getAvatar() {
        return avatar;
    }

    public static String getBanner() {
        return banner;
    }

        public static short getWins() {
            return wins;
        }

        public static void setWins(short winsValue) {
            wins = winsValue;
        }

        public static short getLosses() {
            return losses;
        }

        public static void setLosses(short lossesValue) {
            losses = lossesValue;
        }

        public static short getDraws() {
            return draws;
        }

        public static void setDraws(short drawsValue) {
            draws = drawsValue;
        }

        public static short getStreak() {
            return streak;
        }

        public static void setStreak(short streakValue) {
            streak = streakValue;
        }

        public static short getHealth() {
            return health;
        }

        public static void setHealth(short healthValue) {
            health = healthValue;
        }

        public static short getNoteCode() {
            return noteCode;
        }

        public static void setNoteCode(short noteCodeValue) {
            noteCode = noteCodeValue;
        }

    public static String getNote() {
        return note;
    }

    public static void setNote(String noteValue) {
        note = noteValue;
    }

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String emailValue) {
        email = emailValue;
    }

        public static short getTimer() {
            return timer;
        }

        public static void setTimer(short timerValue) {
            timer = timerValue;
        }

        public static String getUrl() {
            return url;
        }

        public static void setUrl(String urlValue) {
            url = urlValue;
        }

        public static String getSubtitle() {
            return subtitle;
        }

        public static void setSubtitle(String subtitleValue) {
            subtitle = subtitleValue;
        }

        public static short getSpeed() {
            return speed;
        }

        public static void setSpeed(short speedValue) {
            speed = speedValue;
        }

        public static String getTheme() {
            return theme;
        }

        public static void setTheme(String themeValue) {
            theme = themeValue;
        }

    public static void setInfo(byte modeValue, short flagsValue, byte kindValue, byte priorityValue, String captionValue, String detailValue, String footerValue, short offsetValue, short pageSizeValue, short pageCountValue) {
        // Writes ten display fields in one call. Each also has its own setter, so whichever call
        // runs last decides the value. The strings go in as caption, detail, footer, and the
        // shorts as offset, pageSize, pageCount.
        mode = modeValue;
        flags = flagsValue;
        kind = kindValue;
        priority = priorityValue;
        caption = captionValue;
        detail = detailValue;
        footer = footerValue;
        offset = offsetValue;
        pageSize = pageSizeValue;
        pageCount = pageCountValue;
    }

    public static int getCount() {
        return count;
    }

    public static void setCount(int countValue) {
        // count is an int while maxCount and minCount are shorts, so a count above 32767 copied
        // into maxCount would wrap.
        count = countValue;
    }

    public static short getMaxCount() {
        return maxCount;
    }

    public static void setMaxCount(short maxCountValue) {
        maxCount = maxCountValue;
    }

    public static short getMinCount() {
        return minCount;
    }

    public static void setAlias(String aliasValue) {
        alias = aliasValue;
    }

    public static String getAlias() {
        return alias;
    }

        public static String getIcon() {
            return icon;
        }

        public static void setIcon(String iconValue) {
            icon = iconValue;
        }

    public static void setBadge(String badgeValue) {
        badge = badgeValue;
    }

    public static byte getMode() {
        return mode;
    }

    public static void setMode(byte modeValue) {
        mode = modeValue;
    }

    public static short getFlags() {
        return flags;
    }

    public static void setFlags(short flagsValue) {
        flags = flagsValue;
    }

    public static byte getKind() {
        return kind;
    }

    public static void setKind(byte kindValue) {
        kind = kindValue;
    }

    public static byte getPriority() {
        return priority;
    }

    public static void setPriority(byte priorityValue) {
        priority = priorityValue;
    }

    public static String getCaption() {
        return caption;
    }

    public static void setCaption(String captionValue) {
        caption = captionValue;
    }

    public static String getDetail() {
        return detail;
    }

    public static void setDetail(String detailValue) {
        detail = detailValue;
    }

    public static void setWeight(short weightValue) {
        weight = weightValue;
    }

    public static String getFooter() {
        return footer;
    }

    public static void setFooter(String footerValue) {
        footer = footerValue;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static void setStartTime(long startTimeValue) {
        startTime = startTimeValue;
    }

    public static long getEndTime() {
        return endTime;
    }

    public static void setEndTime(long endTimeValue) {
        endTime = endTimeValue;
    }

    public static long getElapsed() {
        return elapsed;
    }

    public static void setElapsed(long elapsedValue) {
        elapsed = elapsedValue;
    }

    public static long getDeadline() {
        return deadline;
    }

    public static void setDeadline(long deadlineValue) {
        deadline = deadlineValue;
    }

    public static short getOffset() {
        return offset;
    }

    public static void setOffset(short offsetValue) {
        offset = offsetValue;
    }

    public static short getPageSize() {
        return pageSize;
    }

    public static void setPageSize(short pageSizeValue) {
        pageSize = pageSizeValue;
    }

    public static short getPageCount() {
        return pageCount;
    }

    public static void setPageCount(short pageCountValue) {
        pageCount = pageCountValue;
    }

    public static String getHeader() {
        return header;
    }

    public static String getFilter() {
        return filter;
    }

    public static void setFilter(String filterValue) {
        filter = filterValue;
    }

    public static void setSort(String sortValue) {
        sort = sortValue;
    }

    public static byte getGroup() {
        return group;
    }

    public static void setGroup(byte groupValue) {
        group = groupValue;
    }

    /**
     * The number of names and scores; rank itself is set through setPosition.
     */
    public static void setRecordCount(byte recordCountValue) {
        // Stored as given, with no check against the lengths of names or scores. A byte holds at
        // most 127.
        recordCount = recordCountValue;
    }

	/**
	 * @return the name[] variable
	 */
	public static String[] getNames() {
		return names;
	}

	/**
	 * @param nameValue the name[] to set
	 */
	public static void setNames(String[] nameValue) {
		// Keeps the caller's array itself, so later changes to that array show through getNames.
		// The same holds for setScores, setItems, setLabels and setIds.
		names = nameValue;
	}

	/**
	 * @return the scores variable
	 */
	public static int[] getScores() {
		return scores;
	}

	/**
	 * @param scoreValue the scores to set
	 */
	public static void setScores(int[] scoreValue) {
		// scores pairs with names by position, but nothing here keeps the two lengths equal.
		scores = scoreValue;
	}

	/**
	 * @return the index
	 */
	public static int getIndex() {
		return index;
	}

	/**
	 * @param value the index to set
	 */
	public static void setIndex(int value) {
		index = value;
	}

        /**
         * @return the path
         */
        public static String getPath() {
            return path;
        }

        /**
         * @param value the path to set
         */
        public static void setPath(String value) {
            path = value;
        }

        /**
         * @return the slot
         */
        public static int getSlot() {
            return slot;
        }

        /**
         * @param value the slot to set
         */
        public static void setSlot(int value) {
            slot = value;
        }

        public static void setLink(String linkHostValue, String linkPathValue, short linkPortValue, short linkFlagsValue, byte linkModeValue, int linkTimeoutValue) {
            // Sets all six link fields at once; they otherwise have only getters. linkPort is a
            // short, so a port above 32767 wraps: 40000 is stored as -25536, and getLinkPort
            // returns that value.
            linkHost = linkHostValue;
            linkPath = linkPathValue;
            linkPort = linkPortValue;
            linkFlags = linkFlagsValue;
            linkMode = linkModeValue;
            linkTimeout = linkTimeoutValue;
        }

        public static String getLinkHost() {
            return linkHost;
        }

        public static String getLinkPath() {
            return linkPath;
        }

        public static short getLinkPort() {
            return linkPort;
        }

        public static short getLinkFlags() {
            return linkFlags;
        }

        public static byte getLinkMode() {
            return linkMode;
        }

        public static int getLinkTimeout() {
            return linkTimeout;
        }

        public static int getRetryCount() {
            return retryCount;
        }

        public static void setItemCount(short itemCountValue) {
            // itemCount is stored apart from items, labels and ids, and is not compared with their
            // lengths.
            itemCount = itemCountValue;
        }

        public static void setItems(String[] itemsValue) {
            items = itemsValue;
        }

        public static void setLabels(String[] labelsValue) {
            labels = labelsValue;
        }

        public static void setIds(int[] idsValue) {
            ids = idsValue;
        }

        public static void setHint(String hintValue) {
            hint = hintValue;
        }

        public static String getHint() {
            return hint;
        }

        public static void setResultTitle(String resultTitleValue) {
            resultTitle = resultTitleValue;
        }

        /**
         * Replaces all seventeen result fields in one call. resultTitle can also be changed by
         * setResultTitle.
         */
        public static void setResult(String resultTitleValue, String resultTextValue, byte resultFlagValue, short resultWidthValue, short resultShortDValue, long totalValue, long resultLongAValue, long resultLongBValue, long resultLongCValue, byte stateValue, byte stageValue, String bodyValue, String resultFooterValue, String signatureValue, short resultShortAValue, short resultShortBValue, short resultShortCValue) {
            // Arguments are positional. resultShortD comes fifth, before the four longs, while
            // resultShortA to resultShortC come last. Two strings lead the list, and three more
            // follow stage.
            resultTitle = resultTitleValue;
            resultText = resultTextValue;
            resultFlag = resultFlagValue;
            resultWidth = resultWidthValue;
            resultShortD = resultShortDValue;
            total = totalValue;
            resultLongA = resultLongAValue;
            resultLongB = resultLongBValue;
            resultLongC = resultLongCValue;
            state = stateValue;
            stage = stageValue;
            body = bodyValue;
            resultFooter = resultFooterValue;
            signature = signatureValue;
            resultShortA = resultShortAValue;
            resultShortB = resultShortBValue;
            resultShortC = resultShortCValue;
        }

        public static String getResultTitle() {
            return resultTitle;
        }

        public static byte getResultFlag() {
            return resultFlag;
        }

        public static short getResultWidth() {
            return resultWidth;
        }

        public static long getTotal() {
            return total;
        }

        public static byte getState() {
            return state;
        }

        public static byte getStage() {
            return stage;
        }

        public static String getBody() {
            return body;
        }

        public static String getResultFooter() {
            return resultFooter;
        }

        public static String getSignature() {
            return signature;
        }

    public static String getExtra() {
        return extra;
    }

    public static void setExtra(String extraValue) {
        extra = extraValue;
    }

    public static DataStore getFriend(int index1) {
        // Builds the key "friends" plus the decimal index, so getFriend(2) looks up "friends2". A
        // missing entry returns null, and a value that is not a DataStore throws
        // ClassCastException.
        return (DataStore) friends.get(new StringBuffer().append("friends").append(index1).toString());
    }

    public static Object getFriendValue(DataStore friend, int index2) {
        // Field keys are the bare decimal index: getFriendValue(f, 5) reads key "5" from f, and a
        // negative index such as -1 reads "-1". Appending the int to "" produces its String form.
        // A null friend throws NullPointerException.
        return friend.get(new StringBuffer().append("").append(index2).toString());
    }

    public static DataStore getFriendProfile(int index1) {
        // Uses the same "friends" prefix as getFriend but on friendProfiles, so one index reaches
        // both the friend entry and its profile.
        return (DataStore) friendProfiles.get(new StringBuffer().append("friends").append(index1).toString());
    }

    public static Object getFriendField(DataStore friend, int index2) {
        // Same lookup as getFriendValue, so either method works on a friend store or a profile
        // store.
        return friend.get(new StringBuffer().append("").append(index2).toString());
    }

        public static void setPair(String iconValue, String headerValue) {
            // setPair, setQuad and setIcon all write icon, and setPair and setQuad both write
            // header, so the last of these calls decides the value.
            icon = iconValue;
            header = headerValue;
        }

        public static void setQuad(String iconValue, String headerValue, String avatarValue, String bannerValue) {
            icon = iconValue;
            header = headerValue;
            avatar = avatarValue;
            banner = bannerValue;
        }

        /**
         * goodsList and shopGoods use the same "goods" prefix, so one index names a key in each
         * store.
         */
        public static DataStore getGood(int index1) {
            return (DataStore) goodsList.get(new StringBuffer().append("goods").append(index1).toString());
        }

        public static DataStore getShopGood(int index1) {
            return (DataStore) shopGoods.get(new StringBuffer().append("goods").append(index1).toString());
        }

        public static Object getGoodField(DataStore good, int index2) {
            return good.get(new StringBuffer().append("").append(index2).toString());
        }

        public static DataStore getRoom(int index1) {
            // Looks up "room" plus the index in the room store, so getRoom(0) reads "room0".
            return (DataStore) room.get(new StringBuffer().append("room").append(index1).toString());
        }

        public static Object getRoomField(DataStore roomData, int index2) {
            return roomData.get(new StringBuffer().append("").append(index2).toString());
        }

        public static DataStore getTable2(int index1) {
            // Reads tableStore under keys such as "table4". It has nothing to do with the
            // String[][] that getTable returns.
            return (DataStore) tableStore.get(new StringBuffer().append("table").append(index1).toString());
        }

        public static Object getTableField(DataStore tableData, int index2) {
            return tableData.get(new StringBuffer().append("").append(index2).toString());
        }

        public static DataStore getSeat(DataStore seatOwner, int index2) {
            // Looks in the store passed in, not in seatList: getSeat(r, 1) reads key "seat1" from
            // r. getSeatField reads bare index keys from that same store, so seat entries and
            // plain fields share one store and are told apart only by the "seat" prefix.
            return (DataStore) seatOwner.get(new StringBuffer().append("seat").append(index2).toString());
        }

        public static Object getSeatField(DataStore seatOwner, int index2) {
            return seatOwner.get(new StringBuffer().append("").append(index2).toString());
        }

        public static DataStore getChat(int index1) {
            // Chat and user entries have no field helper here; read their fields with get and the
            // decimal index as a String.
            return (DataStore) chat.get(new StringBuffer().append("chat").append(index1).toString());
        }

        public static DataStore getPrize(int index1) {
            // Looks up "prize" plus the index, so getPrize(3) reads "prize3".
            return (DataStore) prize.get(new StringBuffer().append("prize").append(index1).toString());
        }

        public static Object getPrizeField(DataStore prizeData, int index2) {
            return prizeData.get(new StringBuffer().append("").append(index2).toString());
        }

        public static DataStore getUser(int index1) {
            return (DataStore) user.get(new StringBuffer().append("user").append(index1).toString());
        }
}
