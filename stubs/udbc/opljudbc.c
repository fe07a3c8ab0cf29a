/*
 * Stand-in for the native UDBC bridge library (libopljudbc.so) that openlink.jdbc.CApi loads.
 * It is not the maker's library: it implements CApi's native methods on the ODBC API of
 * unixODBC, where the PostgreSQL ODBC driver and PostgreSQL do the real work. Each native maps
 * onto the ODBC function of the same purpose and converts arguments and results, no more.
 *
 * Handles given to Java are non-zero ints that name a slot of a table of ODBC handles. A number
 * is never given twice, so a statement closed late (by a finalizer) cannot close a newer one.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sql.h>
#include <sqlext.h>

#define BRIDGE_MAJOR 3
#define BRIDGE_MINOR 3
#define CLIENT_MAJOR 3
#define CLIENT_MINOR 3
#define CHUNK 4096

typedef struct {
    char *buf;
    SQLLEN len;
    SQLLEN ind;
    int usage;
} Param;

typedef struct {
    int id;             /* the handle Java holds */
    SQLSMALLINT type;   /* SQL_HANDLE_DBC or SQL_HANDLE_STMT; 0 for a free slot */
    SQLHANDLE h;
    int parent;         /* the connection slot of a statement */
    SQLSMALLINT diag;   /* next diagnostic record ERROR_getErrors returns */
    Param *params;
    int nparams;
    int streamCol;      /* column read in parts by STMT_getData, 0 for none */
    int streamDone;
    SQLULEN fetched;    /* rows of the result fetched by STMT_fetch */
} Slot;

static SQLHENV henv;
static Slot **slots;   /* slots stay where they are; only this array of them grows */
static int nslots;
static int lastId;
static int failedConn;  /* slot of the last connection that could not connect */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int newSlot(SQLSMALLINT type, SQLHANDLE h, int parent)
{
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < nslots && slots[i]->type != 0; i++)
        ;
    if (i >= nslots) {
        int n = nslots ? nslots * 2 : 64;
        slots = realloc(slots, n * sizeof(Slot *));
        for (; nslots < n; nslots++)
            slots[nslots] = calloc(1, sizeof(Slot));
    }
    memset(slots[i], 0, sizeof(Slot));
    slots[i]->id = ++lastId;
    slots[i]->type = type;
    slots[i]->h = h;
    slots[i]->parent = parent;
    slots[i]->diag = 1;
    pthread_mutex_unlock(&lock);
    return lastId;
}

static Slot *peek(int i, SQLSMALLINT type)
{
    Slot *s = NULL;
    int k;
    pthread_mutex_lock(&lock);
    for (k = 0; i > 0 && k < nslots && s == NULL; k++)
        if (slots[k]->id == i && slots[k]->type == type)
            s = slots[k];
    pthread_mutex_unlock(&lock);
    return s;
}

static void freeParams(Slot *s)
{
    int i;
    for (i = 0; i < s->nparams; i++)
        free(s->params[i].buf);
    free(s->params);
    s->params = NULL;
    s->nparams = 0;
}

static void freeSlot(Slot *s)
{
    pthread_mutex_lock(&lock);
    freeParams(s);
    s->type = 0;
    s->id = 0;
    pthread_mutex_unlock(&lock);
}

static void throwIO(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, "java/io/IOException");
    (*env)->ThrowNew(env, c, msg);
}

/* The slot of a handle for a new ODBC call: its diagnostics start again at the first record. */
static Slot *use(JNIEnv *env, int i, SQLSMALLINT type)
{
    Slot *s = peek(i, type);
    if (s == NULL)
        throwIO(env, type == SQL_HANDLE_DBC ? "invalid connection handle" : "invalid statement handle");
    else
        s->diag = 1;
    return s;
}

static void init(void)
{
    pthread_mutex_lock(&lock);
    if (henv == NULL) {
        SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &henv);
        SQLSetEnvAttr(henv, SQL_ATTR_ODBC_VERSION, (SQLPOINTER) SQL_OV_ODBC3, 0);
    }
    pthread_mutex_unlock(&lock);
}

/* Java strings cross as UTF-8 */
static jstring newString(JNIEnv *env, const char *s, size_t len)
{
    jbyteArray b = (*env)->NewByteArray(env, (jsize) len);
    jclass c = (*env)->FindClass(env, "java/lang/String");
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", "([BLjava/lang/String;)V");
    (*env)->SetByteArrayRegion(env, b, 0, (jsize) len, (const jbyte *) s);
    return (jstring) (*env)->NewObject(env, c, m, b, (*env)->NewStringUTF(env, "UTF-8"));
}

static char *utf(JNIEnv *env, jstring s)
{
    const char *c;
    char *r;
    if (s == NULL)
        return NULL;
    c = (*env)->GetStringUTFChars(env, s, NULL);
    r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

/* The message of a handle's first diagnostic, for an IOException. */
static void throwDiag(JNIEnv *env, SQLSMALLINT type, SQLHANDLE h, const char *what)
{
    SQLCHAR state[6], text[1024];
    SQLINTEGER code;
    SQLSMALLINT len;
    char msg[1200];
    if (SQL_SUCCEEDED(SQLGetDiagRec(type, h, 1, state, &code, text, sizeof(text), &len)))
        snprintf(msg, sizeof(msg), "%s: [%s] [%d] %s", what, state, (int) code, text);
    else
        snprintf(msg, sizeof(msg), "%s failed", what);
    throwIO(env, msg);
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CONN_1driverConnect(JNIEnv *env, jobject self, jstring connect)
{
    SQLHDBC dbc;
    SQLRETURN rc;
    char *str = utf(env, connect);
    init();
    if (failedConn) {
        Slot *f = peek(failedConn, SQL_HANDLE_DBC);
        SQLFreeHandle(SQL_HANDLE_DBC, f->h);
        freeSlot(f);
        failedConn = 0;
    }
    SQLAllocHandle(SQL_HANDLE_DBC, henv, &dbc);
    rc = SQLDriverConnect(dbc, NULL, (SQLCHAR *) (str ? str : ""), SQL_NTS, NULL, 0, NULL, SQL_DRIVER_NOPROMPT);
    free(str);
    if (!SQL_SUCCEEDED(rc)) {
        failedConn = newSlot(SQL_HANDLE_DBC, dbc, 0);
        return 0;
    }
    return newSlot(SQL_HANDLE_DBC, dbc, 0);
}

JNIEXPORT void JNICALL Java_openlink_jdbc_CApi_CONN_1close(JNIEnv *env, jobject self, jint hConn)
{
    int i;
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (s == NULL)
        return;
    /* the statements of the connection go with it */
    for (i = 0; i < nslots; i++)
        if (slots[i]->type == SQL_HANDLE_STMT && slots[i]->parent == hConn) {
            SQLFreeHandle(SQL_HANDLE_STMT, slots[i]->h);
            freeSlot(slots[i]);
        }
    SQLEndTran(SQL_HANDLE_DBC, s->h, SQL_ROLLBACK);
    SQLDisconnect(s->h);
    SQLFreeHandle(SQL_HANDLE_DBC, s->h);
    freeSlot(s);
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CONN_1createStatement(JNIEnv *env, jobject self, jint hConn)
{
    SQLHSTMT stmt;
    char name[32];
    int id;
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (s == NULL)
        return 0;
    if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_STMT, s->h, &stmt)))
        return 0;
    id = newSlot(SQL_HANDLE_STMT, stmt, hConn);
    /*
     * A cursor name in lower case: the driver's own names (SQL_CUR...) are declared quoted, and
     * "where current of" names them unquoted, folded to lower case.
     */
    snprintf(name, sizeof(name), "cur%d", id);
    SQLSetCursorName(stmt, (SQLCHAR *) name, SQL_NTS);
    return id;
}

JNIEXPORT jstring JNICALL Java_openlink_jdbc_CApi_CONN_1nativeSQL(JNIEnv *env, jobject self, jint hConn, jstring sql)
{
    SQLINTEGER len = 0;
    SQLCHAR *out;
    jstring r = NULL;
    char *in = utf(env, sql);
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (s == NULL || in == NULL) {
        free(in);
        return NULL;
    }
    out = malloc(strlen(in) * 2 + CHUNK);
    if (SQL_SUCCEEDED(SQLNativeSql(s->h, (SQLCHAR *) in, SQL_NTS, out, strlen(in) * 2 + CHUNK, &len)))
        r = newString(env, (char *) out, strlen((char *) out));
    free(out);
    free(in);
    return r;
}

JNIEXPORT void JNICALL Java_openlink_jdbc_CApi_CONN_1transact(JNIEnv *env, jobject self, jint hConn, jboolean commit)
{
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (s != NULL && !SQL_SUCCEEDED(SQLEndTran(SQL_HANDLE_DBC, s->h, commit ? SQL_COMMIT : SQL_ROLLBACK)))
        throwDiag(env, SQL_HANDLE_DBC, s->h, "SQLEndTran");
}

/* Connection options 0, 1 and 2 of the driver; JDBC's isolation levels are ODBC's. */
static SQLINTEGER connAttr(int op)
{
    switch (op) {
    case 0: return SQL_ATTR_AUTOCOMMIT;
    case 1: return SQL_ATTR_ACCESS_MODE;
    case 2: return SQL_ATTR_TXN_ISOLATION;
    }
    return -1;
}

JNIEXPORT void JNICALL Java_openlink_jdbc_CApi_CONN_1setOpt(JNIEnv *env, jobject self, jint hConn, jint op, jint val)
{
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (s == NULL)
        return;
    if (connAttr(op) < 0)
        throwIO(env, "unknown connection option");
    else if (!SQL_SUCCEEDED(SQLSetConnectAttr(s->h, connAttr(op), (SQLPOINTER) (SQLULEN) val, 0)))
        throwDiag(env, SQL_HANDLE_DBC, s->h, "SQLSetConnectAttr");
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CONN_1getOpt(JNIEnv *env, jobject self, jint hConn, jint op)
{
    SQLUINTEGER val = 0;
    Slot *s;
    switch (op) {
    case 2001: return BRIDGE_MAJOR;
    case 2002: return BRIDGE_MINOR;
    case 2003: return CLIENT_MAJOR;
    case 2004: return CLIENT_MINOR;
    }
    s = use(env, hConn, SQL_HANDLE_DBC);
    if (s == NULL)
        return 0;
    if (connAttr(op) < 0)
        throwIO(env, "unknown connection option");
    else if (!SQL_SUCCEEDED(SQLGetConnectAttr(s->h, connAttr(op), &val, 0, NULL)))
        throwDiag(env, SQL_HANDLE_DBC, s->h, "SQLGetConnectAttr");
    return (jint) val;
}

/* SQL_NO_DATA answers a searched update or delete that touched no row: not a failure. */
static jint result(SQLRETURN rc)
{
    return (SQL_SUCCEEDED(rc) || rc == SQL_NO_DATA) ? 0 : -1;
}

/* For a fetch or the next result: 1 when there is one, 0 at the end; an error is thrown. */
static jint next(JNIEnv *env, Slot *s, SQLRETURN rc, const char *what)
{
    if (rc == SQL_NO_DATA)
        return 0;
    if (!SQL_SUCCEEDED(rc))
        throwDiag(env, SQL_HANDLE_STMT, s->h, what);
    return 1;
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1execimm(JNIEnv *env, jobject self, jint hStmt, jstring sql)
{
    SQLRETURN rc;
    char *str = utf(env, sql);
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || str == NULL) {
        free(str);
        return -1;
    }
    SQLFreeStmt(s->h, SQL_CLOSE);
    s->streamCol = 0;
    s->fetched = 0;
    rc = SQLExecDirect(s->h, (SQLCHAR *) str, SQL_NTS);
    free(str);
    return result(rc);
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1prepare(JNIEnv *env, jobject self, jint hStmt, jstring sql)
{
    SQLRETURN rc;
    char *str = utf(env, sql);
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || str == NULL) {
        free(str);
        return -1;
    }
    SQLFreeStmt(s->h, SQL_CLOSE);
    rc = SQLPrepare(s->h, (SQLCHAR *) str, SQL_NTS);
    free(str);
    return result(rc);
}

static int isBinary(SQLLEN t)
{
    return t == SQL_BINARY || t == SQL_VARBINARY || t == SQL_LONGVARBINARY;
}

/* {d '…'}, {t '…'} and {ts '…'} carry their value between the quotes */
static char *unescape(char *v)
{
    size_t n = strlen(v);
    char *q;
    if (v[0] != '{' || n < 2 || v[n - 1] != '}' || v[n - 2] != '\'' || (q = strchr(v, '\'')) == NULL || q == v + n - 2)
        return v;
    if (strncmp(v, "{d ", 3) && strncmp(v, "{t ", 3) && strncmp(v, "{ts ", 4))
        return v;
    memmove(v, q + 1, (v + n - 2) - (q + 1));
    v[(v + n - 2) - (q + 1)] = 0;
    return v;
}

static int unhex(char *v)
{
    int i, n = (int) strlen(v) / 2;
    for (i = 0; i < n; i++) {
        unsigned int b;
        sscanf(v + 2 * i, "%2x", &b);
        v[i] = (char) b;
    }
    return n;
}

static void hex(const unsigned char *b, size_t n, char *out)
{
    size_t i;
    for (i = 0; i < n; i++)
        sprintf(out + 2 * i, "%02X", b[i]);
    out[2 * n] = 0;
}

/* Binds the Parameter array: values as text of their java.sql.Types code, NULL for null. */
static int bindParams(JNIEnv *env, Slot *s, jobjectArray params)
{
    jclass pc = (*env)->FindClass(env, "openlink/jdbc/Parameter");
    jfieldID fv = (*env)->GetFieldID(env, pc, "value", "Ljava/lang/String;");
    jfieldID ft = (*env)->GetFieldID(env, pc, "sqlType", "I");
    jfieldID fs = (*env)->GetFieldID(env, pc, "scale", "I");
    jfieldID fu = (*env)->GetFieldID(env, pc, "usage", "I");
    int i, n = params ? (*env)->GetArrayLength(env, params) : 0;

    freeParams(s);
    SQLFreeStmt(s->h, SQL_RESET_PARAMS);
    s->params = calloc(n ? n : 1, sizeof(Param));
    s->nparams = n;
    for (i = 0; i < n; i++) {
        jobject p = (*env)->GetObjectArrayElement(env, params, i);
        Param *q = &s->params[i];
        char *v = p ? utf(env, (*env)->GetObjectField(env, p, fv)) : NULL;
        SQLSMALLINT type = p ? (SQLSMALLINT) (*env)->GetIntField(env, p, ft) : SQL_VARCHAR;
        SQLSMALLINT scale = p ? (SQLSMALLINT) (*env)->GetIntField(env, p, fs) : 0;
        SQLSMALLINT ctype = isBinary(type) ? SQL_C_BINARY : SQL_C_CHAR;
        SQLULEN size;
        q->usage = p ? (*env)->GetIntField(env, p, fu) : 0;
        if (type == 16 /* BOOLEAN */)
            type = SQL_BIT;
        else if (type > 100 || type < SQL_BIT)
            type = SQL_VARCHAR;
        if (v == NULL) {
            q->ind = SQL_NULL_DATA;
            q->len = 0;
        } else {
            unescape(v);
            q->ind = q->len = ctype == SQL_C_BINARY ? unhex(v) : (SQLLEN) strlen(v);
        }
        size = q->len > 0 ? q->len : 1;
        if (q->usage == 1) {
            /* an output parameter gets room for its answer */
            q->buf = malloc(CHUNK);
            if (v != NULL)
                memcpy(q->buf, v, q->len + 1);
            free(v);
            size = CHUNK - 1;
        } else
            q->buf = v;
        /* a registered output parameter with no value of its own is output only */
        if (!SQL_SUCCEEDED(SQLBindParameter(s->h, (SQLUSMALLINT) (i + 1), q->usage != 1 ? SQL_PARAM_INPUT
                : q->ind == SQL_NULL_DATA ? SQL_PARAM_OUTPUT : SQL_PARAM_INPUT_OUTPUT, ctype, type, size, scale,
                q->buf, q->usage == 1 ? CHUNK : q->len, &q->ind)))
            return 0;
    }
    return 1;
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1execute(JNIEnv *env, jobject self, jint hStmt, jobjectArray params)
{
    SQLRETURN rc;
    SQLLEN count = 0;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return -1;
    SQLFreeStmt(s->h, SQL_CLOSE);
    s->streamCol = 0;
    s->fetched = 0;
    if (!bindParams(env, s, params))
        return -1;
    rc = SQLExecute(s->h);
    if (result(rc) < 0)
        return -1;
    if (rc == SQL_NO_DATA || !SQL_SUCCEEDED(SQLRowCount(s->h, &count)) || count < 0)
        count = 0;
    return (jint) count;
}

/*
 * The driver fetches through a cursor (UseDeclareFetch in odbc.ini), where it leaves the
 * statement's maximum of rows to the caller: that maximum is kept here.
 */
JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1fetch(JNIEnv *env, jobject self, jint hStmt)
{
    SQLULEN max = 0;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return 0;
    s->streamCol = 0;
    SQLGetStmtAttr(s->h, SQL_ATTR_MAX_ROWS, &max, 0, NULL);
    if (max > 0 && s->fetched >= max)
        return 0;
    s->fetched++;
    return next(env, s, SQLFetch(s->h), "SQLFetch");
}

JNIEXPORT void JNICALL Java_openlink_jdbc_CApi_STMT_1close(JNIEnv *env, jobject self, jint hStmt)
{
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return;
    SQLFreeHandle(SQL_HANDLE_STMT, s->h);
    freeSlot(s);
}

static jstring colText(JNIEnv *env, SQLHSTMT h, SQLUSMALLINT col, SQLUSMALLINT field)
{
    char buf[512];
    SQLSMALLINT len = 0;
    buf[0] = 0;
    if (!SQL_SUCCEEDED(SQLColAttribute(h, col, field, buf, sizeof(buf), &len, NULL)))
        return NULL;
    return newString(env, buf, strlen(buf));
}

static SQLLEN colNum(SQLHSTMT h, SQLUSMALLINT col, SQLUSMALLINT field)
{
    SQLLEN val = 0;
    SQLColAttribute(h, col, field, NULL, 0, NULL, &val);
    return val;
}

JNIEXPORT jobjectArray JNICALL Java_openlink_jdbc_CApi_STMT_1getColNames(JNIEnv *env, jobject self, jint hStmt)
{
    SQLSMALLINT n = 0, i;
    jobjectArray r;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || !SQL_SUCCEEDED(SQLNumResultCols(s->h, &n)))
        return NULL;
    r = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < n; i++)
        (*env)->SetObjectArrayElement(env, r, i, colText(env, s->h, i + 1, SQL_DESC_LABEL));
    return r;
}

JNIEXPORT jobjectArray JNICALL Java_openlink_jdbc_CApi_STMT_1getColDesc(JNIEnv *env, jobject self, jint hStmt)
{
    SQLSMALLINT n = 0, i;
    jobjectArray r;
    jclass dc = (*env)->FindClass(env, "openlink/jdbc/ColDesc");
    jmethodID init = (*env)->GetMethodID(env, dc, "<init>", "()V");
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || !SQL_SUCCEEDED(SQLNumResultCols(s->h, &n)))
        return NULL;
    r = (*env)->NewObjectArray(env, n, dc, NULL);
    for (i = 0; i < n; i++) {
        SQLUSMALLINT c = i + 1;
        jobject d = (*env)->NewObject(env, dc, init);
        SQLLEN type = colNum(s->h, c, SQL_DESC_CONCISE_TYPE);
#define STR(name, field) (*env)->SetObjectField(env, d, (*env)->GetFieldID(env, dc, name, "Ljava/lang/String;"), colText(env, s->h, c, field))
#define NUM(name, sig, setter, value) (*env)->setter(env, d, (*env)->GetFieldID(env, dc, name, sig), value)
        STR("label", SQL_DESC_LABEL);
        STR("qualifierName", SQL_DESC_CATALOG_NAME);
        STR("ownerName", SQL_DESC_SCHEMA_NAME);
        STR("tableName", SQL_DESC_TABLE_NAME);
        STR("columnName", SQL_DESC_NAME);
        STR("typeName", SQL_DESC_TYPE_NAME);
        NUM("sqlType", "S", SetShortField, (jshort) type);
        NUM("precision", "I", SetIntField, (jint) colNum(s->h, c, isBinary(type) || type == SQL_CHAR || type == SQL_VARCHAR || type == SQL_LONGVARCHAR ? SQL_DESC_LENGTH : SQL_DESC_PRECISION));
        NUM("scale", "S", SetShortField, (jshort) colNum(s->h, c, SQL_DESC_SCALE));
        NUM("display", "I", SetIntField, (jint) colNum(s->h, c, SQL_DESC_DISPLAY_SIZE));
        NUM("fetchType", "S", SetShortField, (jshort) (isBinary(type) ? SQL_C_BINARY : SQL_C_CHAR));
        NUM("fetchLength", "I", SetIntField, (jint) colNum(s->h, c, SQL_DESC_OCTET_LENGTH));
        NUM("isNullable", "S", SetShortField, (jshort) colNum(s->h, c, SQL_DESC_NULLABLE));
        NUM("isUpdatable", "S", SetShortField, (jshort) colNum(s->h, c, SQL_DESC_UPDATABLE));
        NUM("isAutoIncrement", "Z", SetBooleanField, colNum(s->h, c, SQL_DESC_AUTO_UNIQUE_VALUE) == SQL_TRUE);
        NUM("isCaseSensitive", "Z", SetBooleanField, colNum(s->h, c, SQL_DESC_CASE_SENSITIVE) == SQL_TRUE);
        NUM("isSearchable", "Z", SetBooleanField, colNum(s->h, c, SQL_DESC_SEARCHABLE) != SQL_PRED_NONE);
        NUM("isMoney", "Z", SetBooleanField, colNum(s->h, c, SQL_DESC_FIXED_PREC_SCALE) == SQL_TRUE);
        NUM("isSigned", "Z", SetBooleanField, colNum(s->h, c, SQL_DESC_UNSIGNED) == SQL_FALSE);
        (*env)->SetObjectArrayElement(env, r, i, d);
        (*env)->DeleteLocalRef(env, d);
    }
    return r;
}

/* Statement options 0 to 14 are ODBC's statement options of the same numbers. */
JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1getInteger(JNIEnv *env, jobject self, jint hStmt, jint type)
{
    SQLULEN val = 0;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || !SQL_SUCCEEDED(SQLGetStmtAttr(s->h, type, &val, 0, NULL)))
        return -1;
    return (jint) val;
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1setInteger(JNIEnv *env, jobject self, jint hStmt, jint type, jint val)
{
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return -1;
    return result(SQLSetStmtAttr(s->h, type, (SQLPOINTER) (SQLULEN) val, 0));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1cancel(JNIEnv *env, jobject self, jint hStmt)
{
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    return s == NULL ? -1 : result(SQLCancel(s->h));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1rowcount(JNIEnv *env, jobject self, jint hStmt)
{
    SQLLEN count = 0;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || !SQL_SUCCEEDED(SQLRowCount(s->h, &count)))
        return -1;
    return count < 0 ? 0 : (jint) count;
}

/* The SQLGetInfo types whose answer is a character string; the others are numbers. */
static int textInfo(int type)
{
    static const int text[] = { 2, 6, 7, 10, 11, 13, 14, 16, 17, 18, 19, 20, 21, 25, 27, 29, 36, 37, 38,
        39, 40, 41, 42, 45, 47, 73, 77, 87, 89, 90, 94, 103, 111, 113, 171, 10000, 10002, 10003, 10004 };
    size_t i;
    for (i = 0; i < sizeof(text) / sizeof(text[0]); i++)
        if (text[i] == type)
            return 1;
    return 0;
}

/*
 * The scalar functions of SQL_NUMERIC_FUNCTIONS, SQL_STRING_FUNCTIONS, SQL_SYSTEM_FUNCTIONS and
 * SQL_TIMEDATE_FUNCTIONS (49 to 52), one name a bit from the lowest (SQL_FN_NUM_ABS, ...); the
 * empty one is SQL_FN_STR_LOCATE_2, LOCATE with two arguments.
 */
static const char *functions[] = {
    "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,EXP,FLOOR,LOG,MOD,SIGN,SIN,SQRT,TAN,PI,RAND,DEGREES,"
    "LOG10,POWER,RADIANS,ROUND,TRUNCATE",
    "CONCAT,INSERT,LEFT,LTRIM,LENGTH,LOCATE,LCASE,REPEAT,REPLACE,RIGHT,RTRIM,SUBSTRING,UCASE,ASCII,"
    "CHAR,DIFFERENCE,,SOUNDEX,SPACE,BIT_LENGTH,CHAR_LENGTH,CHARACTER_LENGTH,OCTET_LENGTH,POSITION",
    "USER,DATABASE,IFNULL",
    "NOW,CURDATE,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,MONTH,QUARTER,WEEK,YEAR,CURTIME,HOUR,MINUTE,SECOND,"
    "TIMESTAMPADD,TIMESTAMPDIFF,DAYNAME,MONTHNAME,CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,EXTRACT"
};

/* The comma-separated names of the functions whose bits are set, as JDBC lists them. */
static void functionNames(const char *names, SQLUINTEGER bits, char *out)
{
    SQLUINTEGER bit;
    *out = 0;
    for (bit = 1; *names; bit <<= 1) {
        size_t n = strcspn(names, ",");
        if ((bits & bit) && n > 0)
            sprintf(out + strlen(out), "%s%.*s", *out ? "," : "", (int) n, names);
        names += names[n] ? n + 1 : n;
    }
}

JNIEXPORT jstring JNICALL Java_openlink_jdbc_CApi_INFO_1getString(JNIEnv *env, jobject self, jint hConn, jint type)
{
    char buf[CHUNK];
    SQLUINTEGER num = 0;
    SQLSMALLINT len = 0;
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (s == NULL)
        return NULL;
    if (textInfo(type)) {
        buf[0] = 0;
        if (!SQL_SUCCEEDED(SQLGetInfo(s->h, type, buf, sizeof(buf), &len)))
            return NULL;
        return newString(env, buf, strlen(buf));
    }
    if (!SQL_SUCCEEDED(SQLGetInfo(s->h, type, &num, sizeof(num), &len)))
        return NULL;
    if (type >= SQL_NUMERIC_FUNCTIONS && type <= SQL_TIMEDATE_FUNCTIONS)
        functionNames(functions[type - SQL_NUMERIC_FUNCTIONS], num, buf);
    else
        snprintf(buf, sizeof(buf), "%u", (unsigned) num);
    return newString(env, buf, strlen(buf));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_INFO_1getInteger(JNIEnv *env, jobject self, jint hConn, jint type)
{
    SQLUINTEGER num = 0;
    SQLSMALLINT len = 0;
    Slot *s = use(env, hConn, SQL_HANDLE_DBC);
    if (type == 65003)  /* the bridge's number for SQL_OJ_CAPABILITIES */
        type = SQL_OJ_CAPABILITIES;
    if (s == NULL || !SQL_SUCCEEDED(SQLGetInfo(s->h, type, &num, sizeof(num), &len)))
        return -1;
    /* two-byte answers fill the low half of the zeroed number */
    return (jint) num;
}

/*
 * One diagnostic a call, "[SQLSTATE] [native code] message", and null when none is left: of
 * the statement when it is given, else of the connection, else of the last failed connect.
 */
JNIEXPORT jstring JNICALL Java_openlink_jdbc_CApi_ERROR_1getErrors(JNIEnv *env, jobject self, jint hConn, jint hStmt)
{
    SQLCHAR state[6], text[1024];
    SQLINTEGER code;
    SQLSMALLINT len;
    char msg[1200];
    Slot *s = hStmt ? peek(hStmt, SQL_HANDLE_STMT) : peek(hConn ? hConn : failedConn, SQL_HANDLE_DBC);
    if (s == NULL)
        return NULL;
    if (!SQL_SUCCEEDED(SQLGetDiagRec(s->type, s->h, s->diag, state, &code, text, sizeof(text), &len)))
        return NULL;
    s->diag++;
    snprintf(msg, sizeof(msg), "[%s] [%d] %s", state, (int) code, text);
    return newString(env, msg, strlen(msg));
}

JNIEXPORT void JNICALL Java_openlink_jdbc_CApi_STMT_1setCursorName(JNIEnv *env, jobject self, jint hStmt, jstring name)
{
    char *str = utf(env, name);
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s != NULL && !SQL_SUCCEEDED(SQLSetCursorName(s->h, (SQLCHAR *) (str ? str : ""), SQL_NTS)))
        throwDiag(env, SQL_HANDLE_STMT, s->h, "SQLSetCursorName");
    free(str);
}

JNIEXPORT jstring JNICALL Java_openlink_jdbc_CApi_STMT_1getCursorName(JNIEnv *env, jobject self, jint hStmt)
{
    char buf[256];
    SQLSMALLINT len = 0;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || !SQL_SUCCEEDED(SQLGetCursorName(s->h, (SQLCHAR *) buf, sizeof(buf), &len)))
        return NULL;
    return newString(env, buf, strlen(buf));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1getMoreResults(JNIEnv *env, jobject self, jint hStmt)
{
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return 0;
    s->streamCol = 0;
    s->fetched = 0;
    return next(env, s, SQLMoreResults(s->h), "SQLMoreResults");
}

/*
 * A column of the current row as text, binary values in hex, SQL NULL as {NULL}. With want 0
 * the whole value; otherwise at most want characters (bytes of a binary value) of the part not
 * yet read, and null past its end.
 */
JNIEXPORT jstring JNICALL Java_openlink_jdbc_CApi_STMT_1getData(JNIEnv *env, jobject self, jint hStmt, jint col, jint want)
{
    SQLRETURN rc;
    SQLLEN ind = 0;
    char *val = NULL, *chunk;
    size_t len = 0, size = want > 0 ? (size_t) want + 1 : CHUNK;
    jstring r;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    int bin;
    if (s == NULL)
        return NULL;
    bin = isBinary(colNum(s->h, (SQLUSMALLINT) col, SQL_DESC_CONCISE_TYPE));
    if (want > 0) {
        if (s->streamCol == col && s->streamDone)
            return NULL;
        if (s->streamCol != col) {
            s->streamCol = col;
            s->streamDone = 0;
        }
    } else
        s->streamCol = 0;
    chunk = malloc(size);
    for (;;) {
        size_t got;
        rc = SQLGetData(s->h, (SQLUSMALLINT) col, bin ? SQL_C_BINARY : SQL_C_CHAR, chunk,
                        bin ? size - 1 : size, &ind);
        if (rc == SQL_NO_DATA) {
            if (want > 0)
                s->streamDone = 1;
            break;
        }
        if (!SQL_SUCCEEDED(rc)) {
            free(chunk);
            free(val);
            throwDiag(env, SQL_HANDLE_STMT, s->h, "SQLGetData");
            return NULL;
        }
        if (ind == SQL_NULL_DATA) {
            free(chunk);
            free(val);
            if (want > 0)
                s->streamDone = 1;
            return newString(env, "{NULL}", 6);
        }
        /* a part fills the buffer: size - 1 characters (and the NUL), or size - 1 bytes */
        got = (ind == SQL_NO_TOTAL || (size_t) ind > size - 1) ? size - 1 : (size_t) ind;
        val = realloc(val, bin ? len + 2 * got + 1 : len + got + 1);
        if (bin) {
            hex((unsigned char *) chunk, got, val + len);
            len += 2 * got;
        } else {
            memcpy(val + len, chunk, got);
            len += got;
            val[len] = 0;
        }
        if (want > 0 || rc == SQL_SUCCESS)
            break;
    }
    free(chunk);
    if (val == NULL)
        return want > 0 ? NULL : newString(env, "", 0);
    r = newString(env, val, len);
    free(val);
    return r;
}

/* The values of the output parameters of the last execution, in parameter order. */
JNIEXPORT jobjectArray JNICALL Java_openlink_jdbc_CApi_STMT_1fetchPar(JNIEnv *env, jobject self, jint hStmt)
{
    int i;
    jobjectArray r;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return NULL;
    /* the driver fills output buffers once every result is read */
    while (SQL_SUCCEEDED(SQLMoreResults(s->h)))
        ;
    r = (*env)->NewObjectArray(env, s->nparams, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < s->nparams; i++) {
        Param *q = &s->params[i];
        if (q->usage == 1 && q->ind != SQL_NULL_DATA) {
            size_t n = q->ind == SQL_NTS || q->ind >= CHUNK ? strlen(q->buf) : (size_t) q->ind;
            (*env)->SetObjectArrayElement(env, r, i, newString(env, q->buf, n));
        }
    }
    return r;
}

/* Catalog functions: the result set of the given statement; strings cross as ODBC's, null as NULL. */
typedef struct {
    JNIEnv *env;
    char *v[6];
    int n;
} Args;

static SQLCHAR *arg(Args *a, jstring s)
{
    a->v[a->n] = utf(a->env, s);
    return (SQLCHAR *) a->v[a->n++];
}

/* An empty name stands for no name (NULL), as in the driver's imported and exported keys. */
static SQLCHAR *name(Args *a, jstring s)
{
    SQLCHAR *v = arg(a, s);
    return v != NULL && *v ? v : NULL;
}

static jint catalog(Args *a, Slot *s, SQLRETURN rc)
{
    int i;
    for (i = 0; i < a->n; i++)
        free(a->v[i]);
    return s == NULL ? -1 : result(rc);
}

static Slot *catalogStmt(JNIEnv *env, jint hStmt, Args *a)
{
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    a->env = env;
    a->n = 0;
    if (s != NULL) {
        SQLFreeStmt(s->h, SQL_CLOSE);
        s->streamCol = 0;
        s->fetched = 0;
    }
    return s;
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getTables(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring tab, jobjectArray types)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    char *list = NULL;
    SQLCHAR *q, *o, *t;
    int only;
    jint rc;
    if (types != NULL) {
        int i, n = (*env)->GetArrayLength(env, types);
        size_t len = 1;
        list = calloc(1, 1);
        for (i = 0; i < n; i++) {
            char *t = utf(env, (*env)->GetObjectArrayElement(env, types, i));
            len += (t ? strlen(t) : 0) + 1;
            list = realloc(list, len);
            if (i > 0)
                strcat(list, ",");
            strcat(list, t ? t : "");
            free(t);
        }
    }
    q = arg(&a, qual);
    o = arg(&a, owner);
    t = arg(&a, tab);
    /*
     * "%" as the only catalog, schema or type, all else NULL, asks for the list of catalogs,
     * schemas or table types: ODBC wants the empty string for the other names then.
     */
    only = t == NULL && (q != NULL) + (o != NULL) + (list != NULL) == 1;
    if (only && strcmp(q ? (char *) q : o ? (char *) o : list, "%") == 0) {
        q = q ? q : (SQLCHAR *) "";
        o = o ? o : (SQLCHAR *) "";
        t = (SQLCHAR *) "";
    }
    rc = catalog(&a, s, s == NULL ? SQL_ERROR : SQLTables(s->h, q, SQL_NTS, o, SQL_NTS, t, SQL_NTS, (SQLCHAR *) list, SQL_NTS));
    free(list);
    return rc;
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getTablePrivileges(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring tab)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLTablePrivileges(s->h, arg(&a, qual), SQL_NTS,
                                                                    arg(&a, owner), SQL_NTS, arg(&a, tab), SQL_NTS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getProcedures(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring proc)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLProcedures(s->h, arg(&a, qual), SQL_NTS,
                                                               arg(&a, owner), SQL_NTS, arg(&a, proc), SQL_NTS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getProcedureColumns(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring proc, jstring column)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLProcedureColumns(s->h, arg(&a, qual), SQL_NTS, arg(&a, owner),
                                                                     SQL_NTS, arg(&a, proc), SQL_NTS, arg(&a, column), SQL_NTS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getColumns(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring table, jstring column)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLColumns(s->h, arg(&a, qual), SQL_NTS, arg(&a, owner), SQL_NTS,
                                                            arg(&a, table), SQL_NTS, arg(&a, column), SQL_NTS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getColumnPrivileges(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring table, jstring column)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLColumnPrivileges(s->h, arg(&a, qual), SQL_NTS, arg(&a, owner),
                                                                     SQL_NTS, arg(&a, table), SQL_NTS, arg(&a, column), SQL_NTS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getTypeInfo(JNIEnv *env, jobject self, jint hStmt, jint type)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLGetTypeInfo(s->h, (SQLSMALLINT) type));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getSpecialColumns(JNIEnv *env, jobject self, jint hStmt, jint type, jstring qual, jstring owner, jstring table, jint scope, jboolean nullable)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLSpecialColumns(s->h, (SQLUSMALLINT) type, arg(&a, qual), SQL_NTS,
                                                                   arg(&a, owner), SQL_NTS, arg(&a, table), SQL_NTS, (SQLUSMALLINT) scope,
                                                                   nullable ? SQL_NULLABLE : SQL_NO_NULLS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getPrimaryKeys(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring tab)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLPrimaryKeys(s->h, arg(&a, qual), SQL_NTS, arg(&a, owner), SQL_NTS,
                                                                arg(&a, tab), SQL_NTS));
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getCrossReference(JNIEnv *env, jobject self, jint hStmt, jstring pq, jstring po, jstring pt, jstring fq, jstring fo, jstring ft)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLForeignKeys(s->h, name(&a, pq), SQL_NTS, name(&a, po), SQL_NTS,
                                                                name(&a, pt), SQL_NTS, name(&a, fq), SQL_NTS, name(&a, fo), SQL_NTS, name(&a, ft), SQL_NTS));
}

/* unique picks the unique indexes only; accuracy true asks for the quick, approximate answer */
JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_CAT_1getIndexInfo(JNIEnv *env, jobject self, jint hStmt, jstring qual, jstring owner, jstring tab, jboolean unique, jboolean accuracy)
{
    Args a;
    Slot *s = catalogStmt(env, hStmt, &a);
    return catalog(&a, s, s == NULL ? SQL_ERROR : SQLStatistics(s->h, arg(&a, qual), SQL_NTS, arg(&a, owner), SQL_NTS,
                                                               arg(&a, tab), SQL_NTS, unique ? SQL_INDEX_UNIQUE : SQL_INDEX_ALL,
                                                               accuracy ? SQL_QUICK : SQL_ENSURE));
}

/* Block cursors: 1 on success, 0 otherwise. */
JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1extendedFetch(JNIEnv *env, jobject self, jint hStmt, jint orientation, jint offset)
{
    SQLULEN rows = 0, size = 1;
    SQLUSMALLINT *status;
    SQLRETURN rc;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return 0;
    s->streamCol = 0;
    SQLGetStmtAttr(s->h, SQL_ROWSET_SIZE, &size, 0, NULL);
    status = calloc(size ? size : 1, sizeof(SQLUSMALLINT));
    rc = SQLExtendedFetch(s->h, (SQLUSMALLINT) orientation, offset, &rows, status);
    free(status);
    return SQL_SUCCEEDED(rc) ? 1 : 0;
}

JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1setPos(JNIEnv *env, jobject self, jint hStmt, jint row, jint operation, jint lockType)
{
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL)
        return 0;
    s->streamCol = 0;
    return SQL_SUCCEEDED(SQLSetPos(s->h, (SQLSETPOSIROW) row, (SQLUSMALLINT) operation, (SQLUSMALLINT) lockType)) ? 1 : 0;
}

/*
 * Puts each value whose usage is 1 into the row's column (usage 0 leaves the column out) and
 * applies the operation to that row of the block: 1 on success, 0 on error.
 */
JNIEXPORT jint JNICALL Java_openlink_jdbc_CApi_STMT_1addUpdate(JNIEnv *env, jobject self, jint hStmt, jint row, jint operation, jint nRows, jobjectArray params)
{
    jclass pc = (*env)->FindClass(env, "openlink/jdbc/Parameter");
    jfieldID fv = (*env)->GetFieldID(env, pc, "value", "Ljava/lang/String;");
    jfieldID fu = (*env)->GetFieldID(env, pc, "usage", "I");
    SQLULEN size = 1;
    SQLRETURN rc = SQL_SUCCESS;
    int i, r, n = params ? (*env)->GetArrayLength(env, params) : 0;
    char **bufs;
    SQLLEN **inds;
    Slot *s = use(env, hStmt, SQL_HANDLE_STMT);
    if (s == NULL || row < 1)
        return 0;
    SQLGetStmtAttr(s->h, SQL_ROWSET_SIZE, &size, 0, NULL);
    if ((SQLULEN) row > size)
        return 0;
    bufs = calloc(n ? n : 1, sizeof(char *));
    inds = calloc(n ? n : 1, sizeof(SQLLEN *));
    for (i = 0; i < n && SQL_SUCCEEDED(rc); i++) {
        jobject p = (*env)->GetObjectArrayElement(env, params, i);
        char *v = p ? utf(env, (*env)->GetObjectField(env, p, fv)) : NULL;
        int usage = p ? (*env)->GetIntField(env, p, fu) : 0;
        size_t width = (v ? strlen(v) : 0) + 1;
        bufs[i] = calloc(size, width);
        inds[i] = malloc(size * sizeof(SQLLEN));
        for (r = 0; r < (int) size; r++)
            inds[i][r] = SQL_COLUMN_IGNORE;
        if (usage == 1) {
            inds[i][row - 1] = v ? SQL_NTS : SQL_NULL_DATA;
            if (v)
                strcpy(bufs[i] + (row - 1) * width, v);
        }
        free(v);
        rc = SQLBindCol(s->h, (SQLUSMALLINT) (i + 1), SQL_C_CHAR, bufs[i], (SQLLEN) width, inds[i]);
    }
    if (SQL_SUCCEEDED(rc))
        rc = SQLSetPos(s->h, (SQLSETPOSIROW) row, (SQLUSMALLINT) operation, SQL_LOCK_NO_CHANGE);
    SQLFreeStmt(s->h, SQL_UNBIND);
    for (i = 0; i < n; i++) {
        free(bufs[i]);
        free(inds[i]);
    }
    free(bufs);
    free(inds);
    return SQL_SUCCEEDED(rc) ? 1 : 0;
}
