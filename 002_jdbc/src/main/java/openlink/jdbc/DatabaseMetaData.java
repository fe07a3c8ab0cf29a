/*
 * Answers JDBC metadata questions for one connection by relaying ODBC-style info codes and catalog
 * calls to the Api object. Scalar questions go through doGetBoolean, doGetInteger or doGetString,
 * which query the server with the connection handle and remember usable replies in two parallel
 * arrays indexed by info code. Public methods then read flags, enumerated values or bit masks from
 * those replies. Catalog queries each open a new statement, run one CAT_ call on it, store its
 * handle in the shared hStmt field and wrap it in an OPLResultSet. Some answers are fixed
 * constants, and the remaining JDBC members throw Utility.notSupported().
 */
package openlink.jdbc;

import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Each instance stays bound to one Api object and one connection handle for its whole life.
 * Statement handles opened by the catalog methods are handed to the returned result sets and are
 * not closed in this class.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData
{
  /**
   * Remote interface that every info and catalog request goes through. The same object is passed
   * to each OPLResultSet and to Utility.makeException when error details are built.
   */
  private Api server;
        /**
         * Connection handle sent with every info and catalog request; only the constructor sets
         * it.
         */
        private int         hConn;
  /**
   * Handle of the statement opened by the most recent catalog call. Because it is a field, each
   * catalog method overwrites it before using it for its error report and its new OPLResultSet. A
   * result set already returned keeps the int handle it was given.
   */
  private int         hStmt;
        /**
         * Returned unchanged by getURL and not consulted anywhere else.
         */
        private String      url;
        // info caches
        private String[]    cache_info;
        /**
         * cache_valid[i] marks that cache_info[i] holds a reply for info code i. Both arrays have
         * MAX_CACHED_VALUE slots, are filled lazily and are never cleared, so an answer stays
         * fixed for the life of this object. Integer replies are stored as decimal strings.
         */
        private boolean[]   cache_valid;

        // ODBC definitions for SQLGetInfo

        // SQLGetInfo Infotype Values
        private final static int SQL_ACTIVE_CONNECTIONS        =  0;
        /**
         * The info codes below double as indexes into the cache arrays, so a code can be cached
         * only while it stays below MAX_CACHED_VALUE.
         */
        private final static int SQL_ACTIVE_STATEMENTS         =  1;
        private final static int SQL_DATA_SOURCE_NAME          =  2;
        private final static int SQL_DRIVER_HDBC               =  3;
        private final static int SQL_DRIVER_HENV               =  4;
        private final static int SQL_DRIVER_HSTMT              =  5;
        private final static int SQL_DRIVER_NAME               =  6;
        private final static int SQL_DRIVER_VER                =  7;
        private final static int SQL_FETCH_DIRECTION           =  8;
        private final static int SQL_ODBC_API_CONFORMANCE      =  9;
        private final static int SQL_ODBC_VER                  = 10;
        private final static int SQL_ROW_UPDATES               = 11;
        private final static int SQL_ODBC_SAG_CLI_CONFORMANCE = 12;
        private final static int SQL_SERVER_NAME               = 13;
        private final static int SQL_SEARCH_PATTERN_ESCAPE     = 14;
        private final static int SQL_ODBC_SQL_CONFORMANCE      = 15;

        // SQLGetInfo SQL Values (String)
        private final static int SQL_DATABASE_NAME             = 16;
        private final static int SQL_DBMS_NAME                 = 17;
        private final static int SQL_DBMS_VER                  = 18;
        private final static int SQL_ACCESSIBLE_TABLES         = 19;
        private final static int SQL_ACCESSIBLE_PROCEDURES     = 20;
        private final static int SQL_PROCEDURES                = 21;

        // SQLGetInfo SQL Values
        private final static int SQL_CONCAT_NULL_BEHAVIOR      = 22;
        private final static int SQL_CURSOR_COMMIT_BEHAVIOR    = 23;
        private final static int SQL_CURSOR_ROLLBACK_BEHAVIOR  = 24;
        private final static int SQL_DATA_SOURCE_READ_ONLY     = 25;
        private final static int SQL_DEFAULT_TXN_ISOLATION     = 26;
        private final static int SQL_EXPRESSIONS_IN_ORDERBY    = 27;
        private final static int SQL_IDENTIFIER_CASE           = 28;
        private final static int SQL_IDENTIFIER_QUOTE_CHAR     = 29;
        private final static int SQL_MAX_COLUMN_NAME_LEN       = 30;
        private final static int SQL_MAX_CURSOR_NAME_LEN       = 31;
        private final static int SQL_MAX_OWNER_NAME_LEN        = 32;
        private final static int SQL_MAX_PROCEDURE_NAME_LEN    = 33;
        private final static int SQL_MAX_QUALIFIER_NAME_LEN    = 34;
        private final static int SQL_MAX_TABLE_NAME_LEN        = 35;
        private final static int SQL_MULT_RESULT_SETS          = 36;
        private final static int SQL_MULTIPLE_ACTIVE_TXN       = 37;
        private final static int SQL_OUTER_JOINS               = 38;
        private final static int SQL_OWNER_TERM                = 39;
        private final static int SQL_PROCEDURE_TERM            = 40;
        private final static int SQL_QUALIFIER_NAME_SEPARATOR  = 41;
        private final static int SQL_QUALIFIER_TERM            = 42;
        private final static int SQL_SCROLL_CONCURRENCY        = 43;
        private final static int SQL_SCROLL_OPTIONS            = 44;
        private final static int SQL_TABLE_TERM                = 45;
        private final static int SQL_TXN_CAPABLE               = 46;
        private final static int SQL_USER_NAME                 = 47;

        // SQLGetInfo SQL Values (bitmasks)
        private final static int SQL_CONVERT_FUNCTIONS         = 48;
        private final static int SQL_NUMERIC_FUNCTIONS         = 49;
        private final static int SQL_STRING_FUNCTIONS          = 50;
        private final static int SQL_SYSTEM_FUNCTIONS          = 51;
        private final static int SQL_TIMEDATE_FUNCTIONS        = 52;
        private final static int SQL_CONVERT_BIGINT            = 53;
        private final static int SQL_CONVERT_BINARY            = 54;
        private final static int SQL_CONVERT_BIT               = 55;
        private final static int SQL_CONVERT_CHAR              = 56;
        private final static int SQL_CONVERT_DATE              = 57;
        private final static int SQL_CONVERT_DECIMAL           = 58;
        private final static int SQL_CONVERT_DOUBLE            = 59;
        private final static int SQL_CONVERT_FLOAT             = 60;
        private final static int SQL_CONVERT_INTEGER           = 61;
        private final static int SQL_CONVERT_LONGVARCHAR       = 62;
        private final static int SQL_CONVERT_NUMERIC           = 63;
        private final static int SQL_CONVERT_REAL              = 64;
        private final static int SQL_CONVERT_SMALLINT          = 65;
        private final static int SQL_CONVERT_TIME              = 66;
        private final static int SQL_CONVERT_TIMESTAMP         = 67;
        private final static int SQL_CONVERT_TINYINT           = 68;
        private final static int SQL_CONVERT_VARBINARY         = 69;
        private final static int SQL_CONVERT_VARCHAR           = 70;
        private final static int SQL_CONVERT_LONGVARBINARY     = 71;
        private final static int SQL_TXN_ISOLATION_OPTION      = 72;
        private final static int SQL_ODBC_SQL_OPT_IEF          = 73;  // SAG
        private final static int SQL_CORRELATION_NAME          = 74;
        private final static int SQL_NON_NULLABLE_COLUMNS      = 75;

        private final static int SQL_DRIVER_HLIB               = 76;
        private final static int SQL_DRIVER_ODBC_VER           = 77;

        private final static int SQL_LOCK_TYPES                = 78;
        private final static int SQL_POS_OPERATIONS            = 79;
        private final static int SQL_POSITIONED_STATEMENTS     = 80;
        private final static int SQL_GETDATA_EXTENSIONS        = 81;
        private final static int SQL_BOOKMARK_PERSISTENCE      = 82;
        private final static int SQL_STATIC_SENSITIVITY        = 83;
        private final static int SQL_FILE_USAGE                = 84;
        private final static int SQL_NULL_COLLATION            = 85;
        private final static int SQL_ALTER_TABLE               = 86;
        private final static int SQL_COLUMN_ALIAS              = 87;
        private final static int SQL_GROUP_BY                  = 88;
        private final static int SQL_KEYWORDS                  = 89;
        private final static int SQL_ORDER_BY_COLUMNS_IN_SELECT = 90;
        private final static int SQL_OWNER_USAGE               = 91;
        private final static int SQL_QUALIFIER_USAGE           = 92;
        private final static int SQL_QUOTED_IDENTIFIER_CASE    = 93;
        private final static int SQL_SPECIAL_CHARACTERS        = 94;
        private final static int SQL_SUBQUERIES                = 95;
        private final static int SQL_UNION                     = 96;

        // SQLGetInfo SQL Values   (0 is no limit)
        private final static int SQL_MAX_COLUMNS_IN_GROUP_BY   = 97;
        private final static int SQL_MAX_COLUMNS_IN_INDEX      = 98;
        private final static int SQL_MAX_COLUMNS_IN_ORDER_BY   = 99;
        private final static int SQL_MAX_COLUMNS_IN_SELECT     = 100;
        private final static int SQL_MAX_COLUMNS_IN_TABLE      = 101;
        private final static int SQL_MAX_INDEX_SIZE            = 102;
        private final static int SQL_MAX_ROW_SIZE_INCLUDES_LONG = 103;
        private final static int SQL_MAX_ROW_SIZE              = 104;
        private final static int SQL_MAX_STATEMENT_LEN         = 105;
        private final static int SQL_MAX_TABLES_IN_SELECT      = 106;
        private final static int SQL_MAX_USER_NAME_LEN         = 107;
        private final static int SQL_MAX_CHAR_LITERAL_LEN      = 108;

        private final static int SQL_TIMEDATE_ADD_INTERVALS    = 109;
        private final static int SQL_TIMEDATE_DIFF_INTERVALS   = 110;
        private final static int SQL_NEED_LONG_DATA_LEN        = 111;
        private final static int SQL_MAX_BINARY_LITERAL_LEN    = 112;
        private final static int SQL_LIKE_ESCAPE_CLAUSE        = 113;
        private final static int SQL_QUALIFIER_LOCATION        = 114;

        /**
         * Size of both cache arrays and the cut-off for caching. Codes at or above it, such as
         * SQL_OJ_CAPABILITIES, are never read from or written to the cache, so they are fetched
         * from the server on every call.
         */
        private final static int MAX_CACHED_VALUE              = 115;

        // IOPENLINK SQL_OJ_CAPABILITIES
        private final static int SQL_OJ_CAPABILITIES           = 65003;

        /**
         * Reply values the public methods compare against. Some groups are enumerations tested
         * with ==, others are bit flags tested with a mask; which test applies is decided in each
         * method, not by these definitions.
         */
        private final static int SQL_NC_HIGH                   = 0;
        private final static int SQL_NC_LOW                    = 1;
        private final static int SQL_NC_START                  = 2;
        private final static int SQL_NC_END                    = 4;
        private final static int SQL_IC_UPPER                  = 1;
        private final static int SQL_IC_LOWER                  = 2;
        private final static int SQL_IC_SENSITIVE              = 3;
        private final static int SQL_IC_MIXED                  = 4;
        private final static int SQL_AT_ADD_COLUMN             = 1;
        private final static int SQL_AT_DROP_COLUMN            = 2;
        private final static int SQL_CN_NONE                   = 0;
        private final static int SQL_CN_DIFFERENT              = 1;
        private final static int SQL_CN_ANY                    = 2;
        private final static int SQL_GB_NOT_SUPPORTED          = 0;
        private final static int SQL_GB_GROUP_BY_EQUALS_SELECT = 1;
        private final static int SQL_GB_GROUP_BY_CONTAINS_SELECT = 2;
        private final static int SQL_GB_NO_RELATION            = 3;
        private final static int SQL_NCC_NULL                  = 0;
        private final static int SQL_NCC_NON_NULL              = 1;
        private final static int SQL_OSC_MINIMUM               = 0;
        private final static int SQL_OSC_CORE                  = 1;
        private final static int SQL_OSC_EXTENDED              = 2;
        private final static int SQL_OJ_LEFT                   = 1;
        private final static int SQL_OJ_RIGHT                  = 2;
        private final static int SQL_OJ_FULL                   = 4;
        private final static int SQL_OJ_NESTED                 = 8;
        private final static int SQL_OJ_NOT_ORDERED            = 16;
        private final static int SQL_OJ_INNER                  = 32;
        private final static int SQL_OJ_ALL_COMPARISON_OPS     = 64;
        private final static int SQL_QL_START                  = 1;
        private final static int SQL_QL_END                    = 2;
        private final static int SQL_U_UNION                   = 1;
        private final static int SQL_U_UNION_ALL               = 2;
        private final static int SQL_TXN_READ_UNCOMMITTED      = 1;
        private final static int SQL_TXN_READ_COMMITTED        = 2;
        private final static int SQL_TXN_REPEATABLE_READ       = 4;
        private final static int SQL_TXN_SERIALIZABLE          = 8;
        private final static int SQL_TXN_VERSIONING            = 16;
        private final static int SQL_TC_NONE                   = 0;
        private final static int SQL_TC_DML                    = 1;
        private final static int SQL_TC_ALL                    = 2;
        private final static int SQL_TC_DDL_COMMIT             = 3;
        private final static int SQL_TC_DDL_IGNORE             = 4;
        private final static int SQL_OU_DML_STATEMENTS         = 1;
        private final static int SQL_OU_PROCEDURE_INVOCATION   = 2;
        private final static int SQL_OU_TABLE_DEFINITION       = 4;
        private final static int SQL_OU_INDEX_DEFINITION       = 8;
        private final static int SQL_OU_PRIVILEGE_DEFINITION   = 16;
        private final static int SQL_QU_DML_STATEMENTS         = 1;
        private final static int SQL_QU_PROCEDURE_INVOCATION   = 2;
        private final static int SQL_QU_TABLE_DEFINITION       = 4;
        private final static int SQL_QU_INDEX_DEFINITION       = 8;
        private final static int SQL_QU_PRIVILEGE_DEFINITION   = 16;
        private final static int SQL_PS_POSITIONED_DELETE      = 1;
        private final static int SQL_PS_POSITIONED_UPDATE      = 2;
        private final static int SQL_PS_SELECT_FOR_UPDATE      = 4;
        private final static int SQL_SQ_COMPARISON             = 1;
        private final static int SQL_SQ_EXISTS                 = 2;
        private final static int SQL_SQ_IN                     = 4;
        private final static int SQL_SQ_QUANTIFIED             = 8;
        private final static int SQL_SQ_CORRELATED_SUBQUERIES  = 16;
        private final static int SQL_CB_DELETE                 = 0;
        private final static int SQL_CB_CLOSE                  = 1;
        private final static int SQL_CB_PRESERVE               = 2;
        /**
         * The only bit looked at in the SQL_CONVERT_FUNCTIONS reply, used by supportsConvert().
         */
        private final static int SQL_FN_CVT_CONVERT            = 1;

        // private functions

        private boolean doGetBoolean(int infoType) throws SQLException
        {
           // Fetches a yes/no style flag for infoType, answering from the cache when it can. A
           // missing reply is an error rather than false: both a null reply and the text {NULL}
           // lead to the SQLException further down.
           String info = null;

           try {
              // The bound check comes first so the arrays are never indexed by a large code. Every
              // caller in this class passes a code below MAX_CACHED_VALUE, so the store further
              // down also stays inside the arrays.
              if (infoType < MAX_CACHED_VALUE && cache_valid[infoType])
                 info = cache_info[infoType];

              if (null == info) {
                 info =  server.INFO_getString(hConn, infoType);

                 // The server reports an absent value as the text {NULL}; turning it into null
                 // keeps it out of the cache and sends it to the error below.
                 if (info != null && info.equals("{NULL}"))
                     info = null;

                 // Only real replies are cached; a null leaves the slot invalid, so the next call
                 // asks the server again.
                 if (null != info) {
                     cache_info [infoType] = info;
                     cache_valid[infoType] = true;
                 }
              }
           } catch (Exception e) {
              // Any failure while talking to the server, runtime exceptions included, is reported
              // as a network error carrying the exception text.
              throw Utility.makeException(Utility.err_Network, e.toString());
           }

           // Reached with null only when the server had no value. The error is built from the
           // connection handle with a statement handle of 0.
           if (null == info)
              throw Utility.makeException(server, hConn, 0, "Could not get boolean info");

           // Exact, case-sensitive matches only: Y, y, T, t and 1 mean true. Any other text gives
           // false, so N and 0 give false, and so do Yes and " Y", because equals neither trims
           // nor matches prefixes.
           if (info.equals("Y") || info.equals("y") || info.equals("T") || info.equals("t") || info.equals("1"))
              return true;

           return false;
        }

        /**
         * Fetches a numeric info value, from the cache if present. A negative reply raises
         * SQLException instead of being returned, so any value this method returns is zero or
         * more; several callers below rely on that, such as the >= SQL_OSC_MINIMUM tests.
         */
        private int doGetInteger(int infoType) throws SQLException
        {
          // -9999 marks a value not taken from the cache
          int value = -9999;

          try {
              // Each info code in this class is read through only one of the three helpers, so a
              // cached entry for an integer code was written by this method as a decimal string.
              // Were parseInt to fail, the catch below would report it as a network error.
              if (infoType < MAX_CACHED_VALUE && cache_valid[infoType])
                 value = Integer.parseInt(cache_info[infoType]);

              // Still -9999 here means the cache had nothing for this code, or the code is too
              // large to be cached.
              if (value == -9999) {
                 value  = server.INFO_getInteger(hConn, infoType);

                 // Non-negative replies are cached as text; a negative one is not stored, so it is
                 // requested again on the next call. Zero is stored like any other value, which
                 // matters for the limit codes where 0 means no limit.
                 if (value >= 0 && infoType < MAX_CACHED_VALUE) {
                    cache_info [infoType] = String.valueOf(value);
                    cache_valid[infoType] = true;
                 }
              }
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          // Example: a reply of -1 skips the cache and ends here with an SQLException, while a
          // reply of 0 is cached and returned.
          if (value < 0)
             throw Utility.makeException(server, hConn, 0, "Could not get integer info ");

          return value;
        }

        /**
         * Fetches a text info value. Unlike the other two helpers it returns null instead of
         * throwing when the server has no value (null or {NULL}), and that null reaches the public
         * string getters as is.
         */
        private String doGetString(int infoType) throws SQLException
        {
          String info = null;

          try {
              if (infoType < MAX_CACHED_VALUE && cache_valid[infoType])
                 info = cache_info[infoType];

              if (null == info) {
                 info = server.INFO_getString(hConn, infoType);

                 if (info != null && info.equals("{NULL}"))
                     info = null;


                 // Empty strings are cached and returned like any other text; only null stays
                 // uncached and is asked for again next time.
                 if (info != null && infoType < MAX_CACHED_VALUE) {
                     cache_info [infoType] = info;
                     cache_valid[infoType] = true;
                 }
              }

              return info;

          } catch (Exception e) {
              // Server failures become network errors, as in the other two helpers.
              throw Utility.makeException(Utility.err_Network, e.toString());
          }
        }


        // constructor

        public DatabaseMetaData(Api server, int hConn, String url)
        {
          // The cache arrays start all null and false, so every info code is fetched on first use.
          // Nothing is sent to the server here; the first request happens on the first metadata
          // call that needs one.
          this.url = url;
          this.server = server;
          this.hConn  = hConn;
          cache_info  = new String [MAX_CACHED_VALUE];
          cache_valid = new boolean[MAX_CACHED_VALUE];
         }

        // public functions

        public boolean allProceduresAreCallable() throws SQLException
        {
          // Like every doGetBoolean caller, this throws when the server has no value for the code
          // rather than answering false.
          return doGetBoolean(SQL_ACCESSIBLE_PROCEDURES);
        }

        public boolean allTablesAreSelectable() throws SQLException
        {
          return doGetBoolean(SQL_ACCESSIBLE_TABLES);
        }

        public String getURL() throws SQLException
        {
          // Whatever URL the constructor received, even null; nothing is checked or fetched.
          return this.url;
        }

        public String getUserName() throws SQLException
        {

          // May return null when the server reports no user name, since doGetString does not throw
          // on a missing value.
          return doGetString(SQL_USER_NAME);
        }

        public boolean isReadOnly() throws SQLException
        {
          return doGetBoolean(SQL_DATA_SOURCE_READ_ONLY);
        }

        public boolean nullsAreSortedHigh() throws SQLException
        {

          // SQL_NC_HIGH is 0, so this is an equality test rather than a mask: a reply of 0 gives
          // true and any other reply false.
          if (doGetInteger(SQL_NULL_COLLATION) == SQL_NC_HIGH)
            return true;
          else
            return false;
        }

        public boolean nullsAreSortedLow() throws SQLException
        {

          // The remaining null-collation tests each mask one bit. Examples: reply 1 makes only
          // this method true; reply 2 only nullsAreSortedAtStart; reply 4 only
          // nullsAreSortedAtEnd; reply 0 none of the three, though nullsAreSortedHigh is then
          // true.
          if (SQL_NC_LOW == (doGetInteger(SQL_NULL_COLLATION) & SQL_NC_LOW))
            return true;
          else
            return false;
        }

        public boolean nullsAreSortedAtStart() throws SQLException
        {

          if (SQL_NC_START == (doGetInteger(SQL_NULL_COLLATION) & SQL_NC_START))
            return true;
          else
            return false;
        }

        public boolean nullsAreSortedAtEnd() throws SQLException
        {

          // Bit 4 alone; a reply of 6 would make both this method and nullsAreSortedAtStart true.
          if (SQL_NC_END == (doGetInteger(SQL_NULL_COLLATION) & SQL_NC_END))
            return true;
          else
            return false;
        }

        public String getDatabaseProductName() throws SQLException
        {

          // Product name and version come from the server and can be null when it has no value.
          return doGetString(SQL_DBMS_NAME);
        }

        public String getDatabaseProductVersion() throws SQLException
        {

          return doGetString(SQL_DBMS_VER);
        }

        public String getDriverName() throws SQLException
        {
          // Fixed text; the server is not asked.
          return "openlink.jdbc.Driver";
        }

        public String getDriverVersion() throws SQLException
        {
          // The version values come from static fields of Driver, so every instance reports the
          // same driver version.
          return Driver.versionString;
        }

        public int getDriverMajorVersion()
        {
          return Driver.majorVersion;
        }

        public int getDriverMinorVersion()
        {
          return Driver.minorVersion;
        }

        public boolean usesLocalFiles() throws SQLException
        {
          // Answered locally without a server call, as is usesLocalFilePerTable below.
          return false;
        }

        public boolean usesLocalFilePerTable() throws SQLException
        {
          return false;
        }

        public boolean supportsMixedCaseIdentifiers() throws SQLException
        {

          // The identifier-case reply is one enumerated value, so the four tests below use ==.
          // Reply 3 makes only supportsMixedCaseIdentifiers true, reply 4 only
          // storesMixedCaseIdentifiers, and any other value leaves both false.
          if (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_SENSITIVE)
            return true;
          else
            return false;
        }

        public boolean storesUpperCaseIdentifiers() throws SQLException
        {

          if (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_UPPER)
            return true;
          else
            return false;
        }

        public boolean storesLowerCaseIdentifiers() throws SQLException
        {

          if (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_LOWER)
            return true;
          else
            return false;
        }

        public boolean storesMixedCaseIdentifiers() throws SQLException
        {

          if (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_MIXED)
            return true;
          else
            return false;
        }

        public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
        {

          // Same mapping as the unquoted group, applied to SQL_QUOTED_IDENTIFIER_CASE, which has
          // its own cache slot.
          if (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_SENSITIVE)
            return true;
          else
            return false;
        }

        public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
        {

          if (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_UPPER)
            return true;
          else
            return false;
        }

        public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
        {

          if (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_LOWER)
            return true;
          else
            return false;
        }

        public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
        {

          if (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_MIXED)
            return true;
          else
            return false;
        }

        public String getIdentifierQuoteString() throws SQLException
        {

          // null here means the server had no quote character.
          String quote  = doGetString(SQL_IDENTIFIER_QUOTE_CHAR);

          // Both a missing and an empty reply become a single space, the value JDBC uses to say
          // that identifier quoting is not supported.
          if (null == quote || quote.equals(""))
             quote = " ";

          return quote;
        }

        public String getSQLKeywords() throws SQLException
        {

          // Keyword and function lists are returned exactly as the server sends them, with no
          // parsing or reformatting, and are null when absent.
          return doGetString(SQL_KEYWORDS);
        }

        public String getNumericFunctions() throws SQLException
        {

          return doGetString(SQL_NUMERIC_FUNCTIONS);
        }

        public String getStringFunctions() throws SQLException
        {

          return doGetString(SQL_STRING_FUNCTIONS);
        }

        public String getSystemFunctions() throws SQLException
        {

          return doGetString(SQL_SYSTEM_FUNCTIONS);
        }

        public String getTimeDateFunctions() throws SQLException
        {

          return doGetString(SQL_TIMEDATE_FUNCTIONS);
        }

        public String getSearchStringEscape() throws SQLException
        {

          // Escape text from the server; null when absent.
          return doGetString(SQL_SEARCH_PATTERN_ESCAPE);
        }

        public String getExtraNameCharacters() throws SQLException
        {

          return doGetString(SQL_SPECIAL_CHARACTERS);
        }

        public boolean supportsAlterTableWithAddColumn() throws SQLException
        {

          // Bit 1 of the ALTER TABLE reply; supportsAlterTableWithDropColumn tests bit 2. A reply
          // of 3 makes both true, a reply of 0 both false.
          if ((doGetInteger(SQL_ALTER_TABLE) & SQL_AT_ADD_COLUMN) == SQL_AT_ADD_COLUMN)
            return  true;
          else
            return false;
        }

        public boolean supportsAlterTableWithDropColumn() throws SQLException
        {

          if ((doGetInteger(SQL_ALTER_TABLE) & SQL_AT_DROP_COLUMN) == SQL_AT_DROP_COLUMN)
            return true;
          else
            return false;
        }

        public boolean supportsColumnAliasing() throws SQLException
        {
          return doGetBoolean(SQL_COLUMN_ALIAS);
        }

        public boolean nullPlusNonNullIsNull() throws SQLException
        {
          // Answered locally as true; no server value is consulted.
          return true;
        }

        public boolean supportsConvert() throws SQLException
        {

          // Only the SQL_FN_CVT_CONVERT bit of the reply is looked at; any other bits are ignored.
          if ((doGetInteger(SQL_CONVERT_FUNCTIONS)  & SQL_FN_CVT_CONVERT) == SQL_FN_CVT_CONVERT)
            return true;
          else
            return false;
        }

        public boolean supportsConvert(int fromType, int toType)
                                       throws SQLException
        {
          // Returns true for every pair of types, ignoring both arguments and the per-type
          // SQL_CONVERT_ codes.
          return true;
        }

        public boolean supportsTableCorrelationNames() throws SQLException
        {

          // Any positive reply counts, so 1 and 2 both give true and 0 gives false.
          if (doGetInteger(SQL_CORRELATION_NAME) > 0)
            return true;
          else
            return false;
        }

        public boolean supportsDifferentTableCorrelationNames()
           throws SQLException
        {

          // Masks bit 1: a reply of 1 gives true, while 0 and 2 give false.
          if ((doGetInteger(SQL_CORRELATION_NAME) & SQL_CN_DIFFERENT) == SQL_CN_DIFFERENT)
            return true;
          else
            return false;
        }

        public boolean supportsExpressionsInOrderBy() throws SQLException
        {
          return doGetBoolean(SQL_EXPRESSIONS_IN_ORDERBY);
        }

        public boolean supportsOrderByUnrelated() throws SQLException
        {
          // Inverts the flag read for SQL_ORDER_BY_COLUMNS_IN_SELECT: a true reply gives false,
          // and a missing value still throws.
          return !doGetBoolean(SQL_ORDER_BY_COLUMNS_IN_SELECT);
        }

        public boolean supportsGroupBy() throws SQLException
        {

          // Any non-zero GROUP BY reply (1, 2 or 3) counts as supported.
          if (doGetInteger(SQL_GROUP_BY) == SQL_GB_NOT_SUPPORTED)
            return false;
          else
            return true;
        }

        public boolean supportsGroupByUnrelated() throws SQLException
        {

          // Only a reply of 3 counts here; 1 and 2 give false.
          if (doGetInteger(SQL_GROUP_BY) == SQL_GB_NO_RELATION)
            return true;
          else
            return false;
        }

        public boolean supportsGroupByBeyondSelect() throws SQLException
        {

          // Masks bit 2, so replies 2 and 3 both give true (3 & 2 = 2) while 1 gives false.
          if ((doGetInteger(SQL_GROUP_BY) & SQL_GB_GROUP_BY_CONTAINS_SELECT) == SQL_GB_GROUP_BY_CONTAINS_SELECT)
            return true;
          else
            return false;
        }

        public boolean supportsLikeEscapeClause() throws SQLException
        {
          return doGetBoolean(SQL_LIKE_ESCAPE_CLAUSE);
        }

        public boolean supportsMultipleResultSets() throws SQLException
        {
          return doGetBoolean(SQL_MULT_RESULT_SETS);
        }

        public boolean supportsMultipleTransactions() throws SQLException
        {
          return doGetBoolean(SQL_MULTIPLE_ACTIVE_TXN);
        }

        public boolean supportsNonNullableColumns() throws SQLException
        {

          // SQL_NCC_NULL (0) gives false.
          if (doGetInteger(SQL_NON_NULLABLE_COLUMNS) == SQL_NCC_NON_NULL)
            return  true;
          else
            return false;
        }

        public boolean supportsMinimumSQLGrammar() throws SQLException
        {

          // doGetInteger never returns a negative value, so this test is true whenever the call
          // returns at all; a failure shows up only as an exception. supportsANSI92EntryLevelSQL
          // below repeats the same test.
          if (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) >= SQL_OSC_MINIMUM)
            return true;
          else
            return false;
        }

        public boolean supportsCoreSQLGrammar() throws SQLException
        {

          // The conformance levels are ordered 0, 1, 2: replies 1 and 2 pass here, 0 does not.
          if (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) >= SQL_OSC_CORE)
            return true;
          else
            return false;
        }

        public boolean supportsExtendedSQLGrammar() throws SQLException
        {

          // Only the top level, 2, passes.
          if (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) == SQL_OSC_EXTENDED)
            return true;
          else
            return false;
        }

        public boolean supportsANSI92EntryLevelSQL() throws SQLException
        {

          // Entry level is answered with the same test as the minimum grammar.
          if (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) >= SQL_OSC_MINIMUM)
            return true;
          else
            return false;
        }

        public boolean supportsANSI92IntermediateSQL() throws SQLException
        {

          // Intermediate maps to core conformance and full (below) to extended, so these three
          // methods answer exactly like the three grammar methods above.
          if (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) >= SQL_OSC_CORE)
            return true;
          else
            return false;
        }

        public boolean supportsANSI92FullSQL() throws SQLException
        {

          if (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) == SQL_OSC_EXTENDED)
            return true;
          else
            return false;
        }

        public boolean supportsIntegrityEnhancementFacility() throws SQLException
        {
          return doGetBoolean(SQL_ODBC_SQL_OPT_IEF);
        }

        public boolean supportsOuterJoins() throws SQLException
        {
          return doGetBoolean(SQL_OUTER_JOINS);
        }

        public boolean supportsFullOuterJoins() throws SQLException
        {

          // SQL_OJ_CAPABILITIES lies above MAX_CACHED_VALUE, so this method and
          // supportsLimitedOuterJoins query the server on every call. Bit 4 must be set here; for
          // example a reply of 3 (left and right) gives false.
          if ((doGetInteger(SQL_OJ_CAPABILITIES) & SQL_OJ_FULL) == SQL_OJ_FULL)
            return true;
          else
            return false;
        }

        public boolean supportsLimitedOuterJoins() throws SQLException
        {

          // Limited support is read from the left-join bit alone: a reply of 1 or 3 gives true, a
          // reply of 2 gives false.
          if ((doGetInteger(SQL_OJ_CAPABILITIES) & SQL_OJ_LEFT) == SQL_OJ_LEFT)
            return true;
          else
            return false;
        }

        public String getSchemaTerm() throws SQLException
        {

          // Term strings come straight from the server and may be null.
          return doGetString(SQL_OWNER_TERM);
        }

        public String getProcedureTerm() throws SQLException
        {

          return doGetString(SQL_PROCEDURE_TERM);
        }

        public String getCatalogTerm() throws SQLException
        {

          return doGetString(SQL_QUALIFIER_TERM);
        }

        public boolean isCatalogAtStart() throws SQLException
        {

          // Equality with 1; a reply of 2, or any other value, gives false.
          if (doGetInteger(SQL_QUALIFIER_LOCATION) == SQL_QL_START)
            return true;
          else
            return false;
        }

        public String getCatalogSeparator() throws SQLException
        {

          return doGetString(SQL_QUALIFIER_NAME_SEPARATOR);
        }

        public boolean supportsSchemasInDataManipulation() throws SQLException
        {

          // The schema-usage reply is a bit set, and each of the five methods below tests one bit.
          // Example: a reply of 5 (1 | 4) makes the data-manipulation and table-definition answers
          // true and the other three false.
          if ((doGetInteger(SQL_OWNER_USAGE) & SQL_OU_DML_STATEMENTS) == SQL_OU_DML_STATEMENTS)
            return true;
          else
            return false;
        }

        public boolean supportsSchemasInProcedureCalls()  throws SQLException
        {

          if ((doGetInteger(SQL_OWNER_USAGE) & SQL_OU_PROCEDURE_INVOCATION) == SQL_OU_PROCEDURE_INVOCATION)
            return true;
          else
            return false;
        }

        public boolean supportsSchemasInTableDefinitions() throws SQLException
        {

          if ((doGetInteger(SQL_OWNER_USAGE) & SQL_OU_TABLE_DEFINITION) == SQL_OU_TABLE_DEFINITION)
            return true;
          else
            return false;
        }

        public boolean supportsSchemasInIndexDefinitions() throws SQLException
        {

          if ((doGetInteger(SQL_OWNER_USAGE) & SQL_OU_INDEX_DEFINITION) == SQL_OU_INDEX_DEFINITION)
            return true;
          else
            return false;
        }

        public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
        {

          if ((doGetInteger(SQL_OWNER_USAGE) & SQL_OU_PRIVILEGE_DEFINITION) == SQL_OU_PRIVILEGE_DEFINITION)
            return true;
          else
            return false;
        }

        public boolean supportsCatalogsInDataManipulation() throws SQLException
        {

          // Same bit layout for the catalog-usage reply: 1 data manipulation, 2 procedure calls, 4
          // table definitions, 8 index definitions, 16 privilege definitions.
          if ((doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_DML_STATEMENTS) == SQL_QU_DML_STATEMENTS)
            return true;
          else
            return false;
        }

        public boolean supportsCatalogsInProcedureCalls() throws SQLException
        {

          if ( (doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_PROCEDURE_INVOCATION) == SQL_QU_PROCEDURE_INVOCATION)
            return true;
          else
            return false;
        }

        public boolean supportsCatalogsInTableDefinitions() throws SQLException
        {

          if ((doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_TABLE_DEFINITION) == SQL_QU_TABLE_DEFINITION)
            return true;
          else
            return false;
        }

        public boolean supportsCatalogsInIndexDefinitions() throws SQLException
        {

          if ((doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_INDEX_DEFINITION) == SQL_QU_INDEX_DEFINITION)
            return true;
          else
            return false;
        }

        public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
        {

          if ((doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_PRIVILEGE_DEFINITION) == SQL_QU_PRIVILEGE_DEFINITION)
            return true;
          else
            return false;
        }

        public boolean supportsPositionedDelete() throws SQLException
        {

          // Positioned-statement bits are 1 for delete, 2 for update and 4 for select for update;
          // a reply of 6 gives false here and true for the other two methods.
          if ((doGetInteger(SQL_POSITIONED_STATEMENTS) & SQL_PS_POSITIONED_DELETE) == SQL_PS_POSITIONED_DELETE)
            return true;
          else
            return false;
        }

        public boolean supportsPositionedUpdate() throws SQLException
        {

          if ( (doGetInteger(SQL_POSITIONED_STATEMENTS) & SQL_PS_POSITIONED_UPDATE) == SQL_PS_POSITIONED_UPDATE)
            return true;
          else
            return false;
        }

        public boolean supportsSelectForUpdate() throws SQLException
        {

          if ((doGetInteger(SQL_POSITIONED_STATEMENTS) & SQL_PS_SELECT_FOR_UPDATE) == SQL_PS_SELECT_FOR_UPDATE)
            return true;
          else
            return false;
        }

        public boolean supportsStoredProcedures() throws SQLException
        {
          return doGetBoolean(SQL_PROCEDURES);
        }

        public boolean supportsSubqueriesInComparisons() throws SQLException
        {

          // Subquery bits 1, 2, 4, 8 and 16 feed the comparison, EXISTS, IN, quantified and
          // correlated methods in that order; a reply of 31 makes all five true, a reply of 0 all
          // false.
          if ((doGetInteger(SQL_SUBQUERIES) & SQL_SQ_COMPARISON) == SQL_SQ_COMPARISON)
            return true;
          else
            return false;
        }

        public boolean supportsSubqueriesInExists() throws SQLException
        {

          if ( (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_EXISTS) == SQL_SQ_EXISTS)
            return true;
          else
            return false;
        }

        public boolean supportsSubqueriesInIns() throws SQLException
        {

          if ((doGetInteger(SQL_SUBQUERIES) & SQL_SQ_IN) == SQL_SQ_IN)
            return true;
          else
            return false;
        }

        public boolean supportsSubqueriesInQuantifieds() throws SQLException
        {

          if ( (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_QUANTIFIED) == SQL_SQ_QUANTIFIED)
            return true;
          else
            return false;
        }

        public boolean supportsCorrelatedSubqueries() throws SQLException
        {

          if ( (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_CORRELATED_SUBQUERIES) == SQL_SQ_CORRELATED_SUBQUERIES)
            return true;
          else
            return false;
        }

        public boolean supportsUnion() throws SQLException
        {

          // Bit 1 answers UNION and bit 2 UNION ALL; a reply of 3 answers true for both.
          if ((doGetInteger(SQL_UNION) & SQL_U_UNION) == SQL_U_UNION)
            return true;
          else
            return false;
        }

        public boolean supportsUnionAll() throws SQLException
        {

          if ((doGetInteger(SQL_UNION) & SQL_U_UNION_ALL) == SQL_U_UNION_ALL)
            return true;
          else
            return false;
        }

        public boolean supportsOpenCursorsAcrossCommit() throws SQLException
        {

          // The cursor-behavior reply is one of 0, 1 or 2, and masking with 2 picks out only 2
          // among those, so only the preserve case gives true.
          if ((doGetInteger(SQL_CURSOR_COMMIT_BEHAVIOR) & SQL_CB_PRESERVE) == SQL_CB_PRESERVE)
            return true;
          else
            return false;
        }

        public boolean supportsOpenCursorsAcrossRollback() throws SQLException
        {

          // Same test on the rollback reply, which has its own cache slot.
          if ((doGetInteger(SQL_CURSOR_ROLLBACK_BEHAVIOR) & SQL_CB_PRESERVE) == SQL_CB_PRESERVE)
            return true;
          else
            return false;
        }

        public boolean supportsOpenStatementsAcrossCommit() throws SQLException
        {
          // Answered as true without asking the server; the rollback variant below does the same.
          return true;
        }

        public boolean supportsOpenStatementsAcrossRollback() throws SQLException
        {
          return true;
        }

        public int getMaxBinaryLiteralLength() throws SQLException
        {
          // The limit getters return the server's number unchanged: 0 is passed on as is, and a
          // negative reply raises SQLException.
          return doGetInteger(SQL_MAX_BINARY_LITERAL_LEN);
        }

        public int getMaxCharLiteralLength() throws SQLException
        {
          return doGetInteger(SQL_MAX_CHAR_LITERAL_LEN);
        }

        public int getMaxColumnNameLength() throws SQLException
        {

          return doGetInteger(SQL_MAX_COLUMN_NAME_LEN);
        }

        public int getMaxColumnsInGroupBy() throws SQLException
        {

          return doGetInteger(SQL_MAX_COLUMNS_IN_GROUP_BY);
        }

        public int getMaxColumnsInIndex() throws SQLException
        {
          return doGetInteger(SQL_MAX_COLUMNS_IN_INDEX);
        }

        public int getMaxColumnsInOrderBy() throws SQLException
        {
          return doGetInteger(SQL_MAX_COLUMNS_IN_ORDER_BY);
        }

        public int getMaxColumnsInSelect() throws SQLException
        {
          return doGetInteger(SQL_MAX_COLUMNS_IN_SELECT);
        }

        public int getMaxColumnsInTable() throws SQLException
        {
          return doGetInteger(SQL_MAX_COLUMNS_IN_TABLE);
        }

        public int getMaxConnections() throws SQLException
        {
          // Reads SQL_ACTIVE_CONNECTIONS, code 0, which is still a valid cache index;
          // getMaxStatements likewise reads SQL_ACTIVE_STATEMENTS.
          return doGetInteger(SQL_ACTIVE_CONNECTIONS);
        }

        public int getMaxCursorNameLength() throws SQLException
        {
          return doGetInteger(SQL_MAX_CURSOR_NAME_LEN);
        }

        public int getMaxIndexLength() throws SQLException
        {
          return doGetInteger(SQL_MAX_INDEX_SIZE);
        }

        public int getMaxSchemaNameLength() throws SQLException
        {

          return doGetInteger(SQL_MAX_OWNER_NAME_LEN);
        }

        public int getMaxProcedureNameLength() throws SQLException
        {

          return doGetInteger(SQL_MAX_PROCEDURE_NAME_LEN);
        }

        public int getMaxCatalogNameLength() throws SQLException
        {

          return doGetInteger(SQL_MAX_QUALIFIER_NAME_LEN);
        }

        public int getMaxRowSize() throws SQLException
        {
          return doGetInteger(SQL_MAX_ROW_SIZE);
        }

        public boolean doesMaxRowSizeIncludeBlobs()  throws SQLException
        {
          // A flag rather than a number, so a missing value throws instead of returning false.
          return doGetBoolean(SQL_MAX_ROW_SIZE_INCLUDES_LONG);
        }

        public int getMaxStatementLength() throws SQLException
        {
          return doGetInteger(SQL_MAX_STATEMENT_LEN);
        }

        public int getMaxStatements() throws SQLException
        {
          return doGetInteger(SQL_ACTIVE_STATEMENTS);
        }

        public int getMaxTableNameLength() throws SQLException
        {
          return doGetInteger(SQL_MAX_TABLE_NAME_LEN);
        }

        public int getMaxTablesInSelect() throws SQLException
        {
          return doGetInteger(SQL_MAX_TABLES_IN_SELECT);
        }

        public int getMaxUserNameLength() throws SQLException
        {
          return doGetInteger(SQL_MAX_USER_NAME_LEN);
        }

        public int getDefaultTransactionIsolation() throws SQLException
        {
          // Returned without translation. The SQL_TXN_ values 1, 2, 4 and 8 equal the
          // Connection.TRANSACTION_ constants for the same levels, so a reply holding one of them
          // reads directly as a JDBC level.
          return doGetInteger(SQL_DEFAULT_TXN_ISOLATION);
        }

        public boolean supportsTransactions() throws SQLException
        {

          // Only a reply of 0 means no transactions; every other value counts as supported.
          if (doGetInteger(SQL_TXN_CAPABLE) == SQL_TC_NONE)
            return false;
          else
            return true;
        }

        public boolean supportsTransactionIsolationLevel(int level)
                           throws SQLException
        {

          // Any shared bit counts. Passing Connection.TRANSACTION_SERIALIZABLE (8) tests the
          // SQL_TXN_SERIALIZABLE bit; passing 0 always gives false; passing several bits at once
          // gives true if any one of them is set.
          if ((doGetInteger(SQL_TXN_ISOLATION_OPTION) & level) != 0)
            return true;
          else
            return false;
        }

        public boolean supportsDataDefinitionAndDataManipulationTransactions()
                             throws SQLException
        {

          // Equality with 2; replies of 3 or 4 give false here.
          if (doGetInteger(SQL_TXN_CAPABLE) == SQL_TC_ALL)
            return true;
          else
            return false;
        }

        public boolean supportsDataManipulationTransactionsOnly()
                             throws SQLException
        {

          // Equality with 1, so a reply of 2 (DML and DDL) gives false.
          if (doGetInteger(SQL_TXN_CAPABLE) == SQL_TC_DML)
            return true;
          else
            return false;
        }

        public boolean dataDefinitionCausesTransactionCommit()
                             throws SQLException
        {

          // Masks with 3, which among the values 0 to 4 matches only 3 itself: 2 & 3 = 2 and 4 & 3
          // = 0, so only SQL_TC_DDL_COMMIT gives true.
          if ( (doGetInteger(SQL_TXN_CAPABLE) & SQL_TC_DDL_COMMIT)  == SQL_TC_DDL_COMMIT )
            return true;
          else
            return false;
        }

        public boolean dataDefinitionIgnoredInTransactions()
                             throws SQLException
        {

          // Masks with 4, which among the values 0 to 4 matches only 4 itself.
          if ( (doGetInteger(SQL_TXN_CAPABLE) & SQL_TC_DDL_IGNORE) == SQL_TC_DDL_IGNORE)
            return true;
          else
            return false;
        }

        /**
         * Every catalog method follows this shape: open a statement, run one CAT_ call on it, turn
         * a negative return code into an SQLException built from the statement handle, and
         * otherwise wrap the open statement in a new OPLResultSet.
         */
        public ResultSet getProcedures(
                             String catalog,
                             String schemaPattern,
                             String procedureNamePattern) throws SQLException
        {
          int rc;

          try {
             // A fresh statement per call; storing it in the field means both the error path and
             // the result set below see this call's handle.
             hStmt = server.CONN_createStatement(hConn);
             rc    = server.CAT_getProcedures(
                 hStmt, catalog, schemaPattern, procedureNamePattern);
          } catch (Exception e) {
              // A failure in either the statement creation or the catalog call, runtime exceptions
              // included, becomes a network error, and rc is then never read.
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          // Only a negative code is an error; zero and positive codes both lead to a result set.
          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get procedure info");

          // The result set receives the statement handle; the last argument is true in every
          // catalog method here.
          return  new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getProcedureColumns(String catalog,
                                             String schemaPattern,
                                             String procedureNamePattern,
                                             String columnNamePattern)  throws SQLException
        {
            int rc;

            try {
                // Procedure columns use the same open, call and wrap steps, passing all four
                // patterns unchanged.
                hStmt = server.CONN_createStatement(hConn);
                rc = server.CAT_getProcedureColumns(hStmt, catalog, schemaPattern, procedureNamePattern, columnNamePattern);
            } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
            }

            if (rc < 0)
              throw Utility.makeException(server, hConn, hStmt, "Could not get procedurecolumn info");

            return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getTables(
                             String catalog,
                             String schemaPattern,
                             String tableNamePattern,
                             String[] types) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // The types array is passed through as given, null included.
              rc = server.CAT_getTables(hStmt, catalog, schemaPattern, tableNamePattern, types);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get table info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getSchemas() throws SQLException
        {
            int rc;

            try {
                hStmt = server.CONN_createStatement(hConn);
                // Schema listing reuses CAT_getTables with only the schema argument set to the
                // pattern % and the others null.
                rc    = server.CAT_getTables(hStmt, null, "%", null, null);
            } catch (Exception e) {
                throw Utility.makeException(Utility.err_Network, e.toString());
            }

            if (rc < 0)
               throw Utility.makeException(server, hConn, hStmt, "Could not get tableschema info");

            return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getCatalogs() throws SQLException
        {
            int rc;

            try {
                hStmt = server.CONN_createStatement(hConn);
                // Catalog listing makes the same call with % as the catalog and everything else
                // null.
                rc    = server.CAT_getTables(hStmt, "%", null, null, null);
            } catch (Exception e) {
                throw Utility.makeException(Utility.err_Network, e.toString());
            }

            if (rc < 0)
               throw Utility.makeException(server, hConn, hStmt, "Could not get tableschema info");

            return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getTableTypes() throws SQLException
        {
            int rc;
            // Table types are requested with a one-element types array holding % and all name
            // arguments null.
            String[] types = {"%"};

            try {
                hStmt = server.CONN_createStatement(hConn);
                rc    = server.CAT_getTables(hStmt, null, null, null, types);
            } catch (Exception e) {
                throw Utility.makeException(Utility.err_Network, e.toString());
            }

            if (rc < 0)
               throw Utility.makeException(server, hConn, hStmt, "Could not get tableschema info");

            return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getColumns(
                             String catalog,
                             String schemaPattern,
                             String tableNamePattern,
                             String columnNamePattern) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              rc = server.CAT_getColumns(hStmt, catalog, schemaPattern, tableNamePattern, columnNamePattern);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get column info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getColumnPrivileges(
                             String catalog,
                             String schema,
                             String table,
                             String columnNamePattern) throws SQLException
        {
          int rc;

          try {
              // Takes exact schema and table names plus a column pattern; all four strings go to
              // the server unchanged.
              hStmt = server.CONN_createStatement(hConn);
              rc = server.CAT_getColumnPrivileges(hStmt, catalog, schema, table, columnNamePattern);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get column info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getTablePrivileges(
                             String catalog,
                             String schemaPattern,
                             String tableNamePattern) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              rc = server.CAT_getTablePrivileges(hStmt, catalog, schemaPattern, tableNamePattern);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get column info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getBestRowIdentifier(
                             String catalog,
                             String schema,
                             String table,
                             int scope,
                             boolean nullable) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // The second argument is 1 here and 2 in getVersionColumns; scope and nullable are
              // passed through unchanged.
              rc = server.CAT_getSpecialColumns(hStmt, 1, catalog, schema, table, scope, nullable);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get rowid info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getVersionColumns(
                             String catalog,
                             String schema,
                             String table) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // Scope 0 and nullable false are fixed, since this JDBC method takes neither as a
              // parameter.
              rc = server.CAT_getSpecialColumns(hStmt, 2, catalog, schema, table, 0, false);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get rowver info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getPrimaryKeys(
                             String catalog,
                             String schema,
                             String table) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // Exact catalog, schema and table names, passed unchanged.
              rc = server.CAT_getPrimaryKeys(hStmt, catalog, schema, table);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get PrimaryKey info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getImportedKeys(
                             String catalog,
                             String schema,
                             String table) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // Imported keys: empty parent-side names and the given table as the foreign side.
              rc = server.CAT_getCrossReference(hStmt, "", "", "", catalog, schema, table);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get ImportedKeys info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getExportedKeys(
                             String catalog,
                             String schema,
                             String table) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // Exported keys mirror getImportedKeys, with the given table as the parent side and
              // empty foreign-side names.
              rc = server.CAT_getCrossReference(hStmt, catalog, schema, table, "", "", "");
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get ExportedKeys info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

        public ResultSet getCrossReference(
                             String parentCatalog,
                             String parentSchema,
                             String parentTable,
                             String foreignCatalog,
                             String foreignSchema,
                             String foreignTable) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // All six names are passed through unchanged, parent side first.
              rc = server.CAT_getCrossReference(hStmt, parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get CrossReference info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

       public ResultSet getTypeInfo() throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // The 0 argument is fixed; this method takes no parameters from its caller.
              rc = server.CAT_getTypeInfo(hStmt, 0);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get type info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

       public ResultSet getIndexInfo(
                             String catalog,
                             String schema,
                             String table,
                             boolean unique,
                             boolean approximate) throws SQLException
        {
          int rc;

          try {
              hStmt = server.CONN_createStatement(hConn);
              // unique and approximate go straight through to the server call.
              rc = server.CAT_getIndexInfo(hStmt, catalog, schema, table, unique, approximate);
          } catch (Exception e) {
              throw Utility.makeException(Utility.err_Network, e.toString());
          }

          if (rc < 0)
             throw Utility.makeException(server, hConn, hStmt, "Could not get IndexInfo info");

          return new OPLResultSet(server, hConn, hStmt, true);
        }

       public boolean supportsResultSetType(int type) throws SQLException
       {
         // Every result set type is reported as unsupported, whatever the argument.
         return false;
       }

       public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
       {
         // Every type and concurrency pair is likewise reported as unsupported.
         return false;
       }

       public boolean ownUpdatesAreVisible(int type) throws SQLException
       {
         // The visibility and detection answers below are fixed as true for every result set type,
         // with no server call.
         return true;
       }

       public boolean ownDeletesAreVisible(int type) throws SQLException
       {
         return true;
       }

       public boolean ownInsertsAreVisible(int type) throws SQLException
       {
         return true;
       }

       public boolean othersUpdatesAreVisible(int type) throws SQLException
       {
         return true;
       }

       public boolean othersDeletesAreVisible(int type) throws SQLException
       {
         return true;
       }

       public boolean othersInsertsAreVisible(int type) throws SQLException
       {
         return true;
       }

       public boolean updatesAreDetected(int type) throws SQLException
       {
         return true;
       }

       public boolean deletesAreDetected(int type) throws SQLException
       {
         return true;
       }

       public boolean insertsAreDetected(int type) throws SQLException
       {
         return true;
       }

       public boolean supportsBatchUpdates() throws SQLException
       {
         // Answered as true without asking the server.
         return true;
       }
       public ResultSet getAttributes(String catalog,
           String schemaPattern,
           String typeNamePattern,
           String attributeNamePattern) throws SQLException
       {
           // Throws whatever Utility.notSupported() builds; the other members below that call it
           // behave the same way.
           throw Utility.notSupported();
           }
           public boolean supportsSavepoints() throws SQLException {
           throw Utility.notSupported();
           }
           public boolean supportsNamedParameters() throws SQLException
           {
               throw Utility.notSupported();
           }
       public boolean supportsMultipleOpenResults() throws SQLException
       {
         // Fixed false answers, unlike the neighboring members that throw.
         return false;
       }
       public boolean supportsGetGeneratedKeys() throws SQLException
       {
         return false;
       }
       public ResultSet getSuperTypes(String catalog, String schemaPattern,
                                    String typeNamePattern)
         throws SQLException
       {
         throw Utility.notSupported();
       }
       public ResultSet getSuperTables(String catalog, String schemaPattern,
                     String tableNamePattern)
         throws SQLException
         {
         throw Utility.notSupported();
         }
       public ResultSet getUDTs(String catalog, String schemaPattern,
         String typeNamePattern, int[] types)
         throws SQLException
         {
         throw Utility.notSupported();
         }
       public boolean supportsStatementPooling() throws SQLException
       {
         throw Utility.notSupported();
       }
      public RowIdLifetime getRowIdLifetime() throws SQLException
      {
        throw Utility.notSupported();
      }
      public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
      {
          throw Utility.notSupported();
      }
      public boolean autoCommitFailureClosesAllResultSets() throws SQLException
      {
          throw Utility.notSupported();
      }
      public ResultSet getClientInfoProperties() throws SQLException
      {
          throw Utility.notSupported();
      }
      public ResultSet getFunctions(String catalog, String schemaPattern,
                                    String functionNamePattern)
          throws SQLException

      {
          throw Utility.notSupported();
      }

     public ResultSet getFunctionColumns(String catalog, String schemaPattern,
                                         String functionNamePattern,
                                         String columnNamePattern)
           throws SQLException
     {
         throw Utility.notSupported();
     }
     public boolean	isWrapperFor(Class<?> iface) throws SQLException
     {
       // Neither wrapper method gives an answer; both throw, so callers cannot unwrap this object
       // through them.
       throw Utility.notSupported();
     }
     public <T> T	unwrap(Class<T> iface)
     throws SQLException
     {
       throw Utility.notSupported();
     }

       // JDBC members this driver does not offer

       public boolean generatedKeyAlwaysReturned() throws SQLException {
         throw Utility.notSupported();
       }

       /**
        * No Connection object is held here, so this throws like the members around it.
        */
       public java.sql.Connection getConnection() throws SQLException {
         throw Utility.notSupported();
       }

       public int getDatabaseMajorVersion() throws SQLException {
         throw Utility.notSupported();
       }

       public int getDatabaseMinorVersion() throws SQLException {
         throw Utility.notSupported();
       }

       public int getJDBCMajorVersion() throws SQLException {
         throw Utility.notSupported();
       }

       public int getJDBCMinorVersion() throws SQLException {
         throw Utility.notSupported();
       }

       public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
         throw Utility.notSupported();
       }

       public int getResultSetHoldability() throws SQLException {
         throw Utility.notSupported();
       }

       public int getSQLStateType() throws SQLException {
         throw Utility.notSupported();
       }

       /**
        * Only this two-argument form throws; the no-argument getSchemas above does query the
        * server.
        */
       public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
         throw Utility.notSupported();
       }

       public boolean locatorsUpdateCopy() throws SQLException {
         throw Utility.notSupported();
       }

       public boolean supportsResultSetHoldability(int holdability) throws SQLException {
         throw Utility.notSupported();
       }
}
