/* Stand-in for the app's native libjni_socket_api.so (the message-centre socket client), written for this project. */
/*
 * Implements the 16 natives of com.jh.socketc.jni_socket_api over plain TCP, talking to
 * stubs/server/com/jh/stub/MessageServer.java (or anything speaking the same wire format).
 *
 * A packet is an ordered list of key/value fields (key: string, value: bytes) plus a data body.
 * Packets live in a table; a Java-side handle is a small positive id, 0 means "none/failed".
 *
 * Wire format, both directions, integers big-endian:
 *   u32 N (length of the rest) | u16 F | F x (u16 keyLen, key, u32 valueLen, value) | u32 dataLen, data
 *
 * A reader thread queues every received packet except heartbeat replies; GetPacket() pops them.
 * Writes are serialised with a mutex. Only libc, pthreads and JNI are used.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            stubs/native/jni_socket_api.c -o target/native/libjni_socket_api.so -lpthread
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/tcp.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/types.h>
#include <unistd.h>

#ifndef MSG_NOSIGNAL
#define MSG_NOSIGNAL 0
#endif

#define MAX_PACKET_LEN (64u * 1024u * 1024u) /* refuse absurd lengths from the wire */
#define CONNECT_TIMEOUT_MS 10000
#define NBUCKETS 256

/* ------------------------------------------------------------------------------------------ */
/* Packets                                                                                    */
/* ------------------------------------------------------------------------------------------ */

typedef struct {
	char *key;          /* NUL-terminated copy, klen bytes */
	size_t klen;
	unsigned char *val; /* never NULL (at least 1 byte allocated) */
	size_t vlen;
} field_t;

typedef struct packet {
	int64_t id;
	struct packet *next; /* hash chain */
	field_t *fields;
	size_t nfields, cap;
	unsigned char *data;
	size_t dlen;
} packet_t;

static pthread_mutex_t g_tab_mu = PTHREAD_MUTEX_INITIALIZER;
static packet_t *g_tab[NBUCKETS];
static int64_t g_next_id = 1;

static packet_t *pk_new(void)
{
	return calloc(1, sizeof(packet_t));
}

static void pk_free(packet_t *p)
{
	size_t i;
	if (!p)
		return;
	for (i = 0; i < p->nfields; i++) {
		free(p->fields[i].key);
		free(p->fields[i].val);
	}
	free(p->fields);
	free(p->data);
	free(p);
}

static field_t *pk_get(packet_t *p, const char *key, size_t klen)
{
	size_t i;
	for (i = 0; i < p->nfields; i++)
		if (p->fields[i].klen == klen && memcmp(p->fields[i].key, key, klen) == 0)
			return &p->fields[i];
	return NULL;
}

static unsigned char *dup_bytes(const void *src, size_t len)
{
	unsigned char *b = malloc(len + 1);
	if (!b)
		return NULL;
	if (len)
		memcpy(b, src, len);
	b[len] = 0;
	return b;
}

/* Replaces an existing key or appends. Returns 1, or 0 if out of memory / key too long. */
static int pk_set(packet_t *p, const char *key, size_t klen, const void *val, size_t vlen)
{
	field_t *f;
	unsigned char *v;
	if (klen > 0xFFFF || (uint64_t)vlen > 0xFFFFFFFFu)
		return 0;
	v = dup_bytes(val, vlen);
	if (!v)
		return 0;
	f = pk_get(p, key, klen);
	if (f) {
		free(f->val);
		f->val = v;
		f->vlen = vlen;
		return 1;
	}
	if (p->nfields >= 0xFFFF) {
		free(v);
		return 0;
	}
	if (p->nfields == p->cap) {
		size_t ncap = p->cap ? p->cap * 2 : 8;
		field_t *nf = realloc(p->fields, ncap * sizeof(field_t));
		if (!nf) {
			free(v);
			return 0;
		}
		p->fields = nf;
		p->cap = ncap;
	}
	f = &p->fields[p->nfields];
	f->key = (char *)dup_bytes(key, klen);
	if (!f->key) {
		free(v);
		return 0;
	}
	f->klen = klen;
	f->val = v;
	f->vlen = vlen;
	p->nfields++;
	return 1;
}

static int pk_set_str(packet_t *p, const char *key, const char *val)
{
	return pk_set(p, key, strlen(key), val, strlen(val));
}

static int pk_set_data(packet_t *p, const void *data, size_t len)
{
	unsigned char *d;
	if ((uint64_t)len > 0xFFFFFFFFu)
		return 0;
	d = len ? dup_bytes(data, len) : NULL;
	if (len && !d)
		return 0;
	free(p->data);
	p->data = d;
	p->dlen = len;
	return 1;
}

static int field_is(packet_t *p, const char *key, const char *val)
{
	field_t *f = pk_get(p, key, strlen(key));
	size_t vl = strlen(val);
	return f && f->vlen == vl && memcmp(f->val, val, vl) == 0;
}

static void put16(unsigned char *b, uint32_t v)
{
	b[0] = (unsigned char)(v >> 8);
	b[1] = (unsigned char)v;
}

static void put32(unsigned char *b, uint32_t v)
{
	b[0] = (unsigned char)(v >> 24);
	b[1] = (unsigned char)(v >> 16);
	b[2] = (unsigned char)(v >> 8);
	b[3] = (unsigned char)v;
}

static uint32_t get16(const unsigned char *b)
{
	return ((uint32_t)b[0] << 8) | b[1];
}

static uint32_t get32(const unsigned char *b)
{
	return ((uint32_t)b[0] << 24) | ((uint32_t)b[1] << 16) | ((uint32_t)b[2] << 8) | b[3];
}

/* Serialises p (length prefix included) into a new buffer. */
static unsigned char *pk_serialize(const packet_t *p, size_t *out_len)
{
	uint64_t total = 4 + 2 + 4 + (uint64_t)p->dlen;
	size_t i;
	unsigned char *buf, *w;
	for (i = 0; i < p->nfields; i++)
		total += 2 + (uint64_t)p->fields[i].klen + 4 + (uint64_t)p->fields[i].vlen;
	if (total - 4 > MAX_PACKET_LEN || p->nfields > 0xFFFF)
		return NULL;
	buf = malloc((size_t)total);
	if (!buf)
		return NULL;
	w = buf;
	put32(w, (uint32_t)(total - 4));
	w += 4;
	put16(w, (uint32_t)p->nfields);
	w += 2;
	for (i = 0; i < p->nfields; i++) {
		const field_t *f = &p->fields[i];
		put16(w, (uint32_t)f->klen);
		w += 2;
		memcpy(w, f->key, f->klen);
		w += f->klen;
		put32(w, (uint32_t)f->vlen);
		w += 4;
		if (f->vlen)
			memcpy(w, f->val, f->vlen);
		w += f->vlen;
	}
	put32(w, (uint32_t)p->dlen);
	w += 4;
	if (p->dlen)
		memcpy(w, p->data, p->dlen);
	*out_len = (size_t)total;
	return buf;
}

/* Parses the body of a packet (everything after the u32 length). NULL if malformed. */
static packet_t *pk_parse(const unsigned char *b, size_t n)
{
	size_t pos = 0;
	uint32_t nf, i, kl, vl, dl;
	packet_t *p;
	if (n < 2)
		return NULL;
	p = pk_new();
	if (!p)
		return NULL;
	nf = get16(b);
	pos = 2;
	for (i = 0; i < nf; i++) {
		const unsigned char *key;
		if (n - pos < 2)
			goto bad;
		kl = get16(b + pos);
		pos += 2;
		if (n - pos < kl)
			goto bad;
		key = b + pos;
		pos += kl;
		if (n - pos < 4)
			goto bad;
		vl = get32(b + pos);
		pos += 4;
		if (n - pos < vl)
			goto bad;
		if (!pk_set(p, (const char *)key, kl, b + pos, vl))
			goto bad;
		pos += vl;
	}
	if (n - pos < 4)
		goto bad;
	dl = get32(b + pos);
	pos += 4;
	if (n - pos < dl)
		goto bad;
	if (!pk_set_data(p, b + pos, dl))
		goto bad;
	return p;
bad:
	pk_free(p);
	return NULL;
}

/* Table: handle -> packet. */

static int64_t tab_add(packet_t *p)
{
	unsigned bucket;
	pthread_mutex_lock(&g_tab_mu);
	p->id = g_next_id++;
	bucket = (unsigned)(p->id % NBUCKETS);
	p->next = g_tab[bucket];
	g_tab[bucket] = p;
	pthread_mutex_unlock(&g_tab_mu);
	return p->id;
}

/* Caller holds g_tab_mu. */
static packet_t *tab_find(int64_t id)
{
	packet_t *p;
	if (id <= 0)
		return NULL;
	for (p = g_tab[id % NBUCKETS]; p; p = p->next)
		if (p->id == id)
			return p;
	return NULL;
}

/* Unlinks and returns the packet, or NULL. */
static packet_t *tab_remove(int64_t id)
{
	packet_t **pp, *p = NULL;
	if (id <= 0)
		return NULL;
	pthread_mutex_lock(&g_tab_mu);
	for (pp = &g_tab[id % NBUCKETS]; *pp; pp = &(*pp)->next) {
		if ((*pp)->id == id) {
			p = *pp;
			*pp = p->next;
			break;
		}
	}
	pthread_mutex_unlock(&g_tab_mu);
	return p;
}

/* ------------------------------------------------------------------------------------------ */
/* Receive queue                                                                              */
/* ------------------------------------------------------------------------------------------ */

typedef struct qnode {
	int64_t id;
	struct qnode *next;
} qnode_t;

static pthread_mutex_t g_q_mu = PTHREAD_MUTEX_INITIALIZER;
static qnode_t *g_q_head, *g_q_tail;

static int queue_push(int64_t id)
{
	qnode_t *n = malloc(sizeof(qnode_t));
	if (!n)
		return 0;
	n->id = id;
	n->next = NULL;
	pthread_mutex_lock(&g_q_mu);
	if (g_q_tail)
		g_q_tail->next = n;
	else
		g_q_head = n;
	g_q_tail = n;
	pthread_mutex_unlock(&g_q_mu);
	return 1;
}

static int64_t queue_pop(void)
{
	qnode_t *n;
	int64_t id = 0;
	pthread_mutex_lock(&g_q_mu);
	n = g_q_head;
	if (n) {
		g_q_head = n->next;
		if (!g_q_head)
			g_q_tail = NULL;
	}
	pthread_mutex_unlock(&g_q_mu);
	if (n) {
		id = n->id;
		free(n);
	}
	return id;
}

/* ------------------------------------------------------------------------------------------ */
/* Connection                                                                                 */
/* ------------------------------------------------------------------------------------------ */

/* g_life_mu: held for the whole of (re)connect / close. g_write_mu: serialises writes; g_fd is
 * changed only with both held, so a writer holding g_write_mu never sees a closed descriptor. */
static pthread_mutex_t g_life_mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t g_write_mu = PTHREAD_MUTEX_INITIALIZER;
static int g_fd = -1;
static pthread_t g_reader;
static int g_reader_running;

static int read_full(int fd, unsigned char *buf, size_t len)
{
	while (len > 0) {
		ssize_t r = recv(fd, buf, len, 0);
		if (r < 0 && errno == EINTR)
			continue;
		if (r <= 0)
			return -1;
		buf += r;
		len -= (size_t)r;
	}
	return 0;
}

static int write_full(int fd, const unsigned char *buf, size_t len)
{
	while (len > 0) {
		ssize_t r = send(fd, buf, len, MSG_NOSIGNAL);
		if (r < 0 && errno == EINTR)
			continue;
		if (r <= 0)
			return -1;
		buf += r;
		len -= (size_t)r;
	}
	return 0;
}

static int is_heartbeat_reply(packet_t *p)
{
	return field_is(p, "xns", "XNS_ROUTER") && field_is(p, "cmd", "HEARTBEAT");
}

static void *reader_main(void *arg)
{
	int fd = (int)(intptr_t)arg;
	for (;;) {
		unsigned char hdr[4];
		unsigned char *buf;
		uint32_t n;
		packet_t *p;
		int64_t id;
		if (read_full(fd, hdr, 4) != 0)
			break;
		n = get32(hdr);
		if (n > MAX_PACKET_LEN)
			break;
		buf = malloc(n ? n : 1);
		if (!buf)
			break;
		if (read_full(fd, buf, n) != 0) {
			free(buf);
			break;
		}
		p = pk_parse(buf, n);
		free(buf);
		if (!p)
			break; /* the stream is out of step: give up on this connection */
		if (is_heartbeat_reply(p)) {
			pk_free(p);
			continue;
		}
		id = tab_add(p);
		if (!queue_push(id))
			pk_free(tab_remove(id));
	}
	return NULL;
}

/* Caller holds g_life_mu. */
static void conn_close_locked(void)
{
	int fd = g_fd;
	if (fd >= 0)
		shutdown(fd, SHUT_RDWR); /* wakes the reader and any blocked writer */
	if (g_reader_running) {
		pthread_join(g_reader, NULL);
		g_reader_running = 0;
	}
	pthread_mutex_lock(&g_write_mu);
	g_fd = -1;
	pthread_mutex_unlock(&g_write_mu);
	if (fd >= 0)
		close(fd);
}

static int connect_with_timeout(int fd, const struct sockaddr *addr, socklen_t len)
{
	int flags = fcntl(fd, F_GETFL, 0);
	int r, err = 0;
	socklen_t elen = sizeof(err);
	if (flags < 0 || fcntl(fd, F_SETFL, flags | O_NONBLOCK) < 0)
		return -1;
	r = connect(fd, addr, len);
	if (r < 0 && errno == EINPROGRESS) {
		struct pollfd pfd;
		pfd.fd = fd;
		pfd.events = POLLOUT;
		pfd.revents = 0;
		do {
			r = poll(&pfd, 1, CONNECT_TIMEOUT_MS);
		} while (r < 0 && errno == EINTR);
		if (r <= 0)
			return -1;
		if (getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &elen) < 0 || err != 0)
			return -1;
	} else if (r < 0) {
		return -1;
	}
	return fcntl(fd, F_SETFL, flags) < 0 ? -1 : 0;
}

static int open_connection(const char *host, int port)
{
	struct addrinfo hints, *res = NULL, *ai;
	char portstr[16];
	int fd = -1;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(portstr, sizeof(portstr), "%d", port);
	if (getaddrinfo(host, portstr, &hints, &res) != 0)
		return -1;
	for (ai = res; ai; ai = ai->ai_next) {
		int one = 1;
		fd = socket(ai->ai_family, ai->ai_socktype | SOCK_CLOEXEC, ai->ai_protocol);
		if (fd < 0)
			continue;
		if (connect_with_timeout(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
			setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof(one));
			break;
		}
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

/* Serialises and writes p. 1 on success, 0 on failure or no connection. */
static int send_packet(const packet_t *p)
{
	size_t len = 0;
	unsigned char *buf = pk_serialize(p, &len);
	int ok = 0;
	if (!buf)
		return 0;
	pthread_mutex_lock(&g_write_mu);
	if (g_fd >= 0)
		ok = write_full(g_fd, buf, len) == 0;
	pthread_mutex_unlock(&g_write_mu);
	free(buf);
	return ok;
}

/* Sends {xns=XNS_ROUTER, cmd=<cmd>, key1=val1, ...}; the pairs end with a NULL key. */
static int send_router(const char *cmd, const char *const *pairs)
{
	packet_t *p = pk_new();
	int ok;
	if (!p)
		return 0;
	ok = pk_set_str(p, "xns", "XNS_ROUTER") && pk_set_str(p, "cmd", cmd);
	for (; ok && pairs && pairs[0]; pairs += 2)
		ok = pk_set_str(p, pairs[0], pairs[1]);
	ok = ok && send_packet(p);
	pk_free(p);
	return ok;
}

static int do_init(const char *host, int port, const char *user, const char *app)
{
	int fd, ok;
	const char *pairs[] = { "userid", user, "appid", app, NULL };
	pthread_mutex_lock(&g_life_mu);
	conn_close_locked();
	fd = open_connection(host, port);
	if (fd < 0) {
		pthread_mutex_unlock(&g_life_mu);
		return 0;
	}
	pthread_mutex_lock(&g_write_mu);
	g_fd = fd;
	pthread_mutex_unlock(&g_write_mu);
	if (pthread_create(&g_reader, NULL, reader_main, (void *)(intptr_t)fd) != 0) {
		conn_close_locked();
		pthread_mutex_unlock(&g_life_mu);
		return 0;
	}
	g_reader_running = 1;
	ok = send_router("REGISTER_CLIENT", pairs);
	if (!ok)
		conn_close_locked();
	pthread_mutex_unlock(&g_life_mu);
	return ok;
}

static void do_close(void)
{
	pthread_mutex_lock(&g_life_mu);
	conn_close_locked();
	pthread_mutex_unlock(&g_life_mu);
}

/* Closes the connection and frees every packet and queue entry (library unload). */
static void do_shutdown(void)
{
	int i;
	do_close();
	while (queue_pop() != 0)
		;
	pthread_mutex_lock(&g_tab_mu);
	for (i = 0; i < NBUCKETS; i++) {
		while (g_tab[i]) {
			packet_t *p = g_tab[i];
			g_tab[i] = p->next;
			pk_free(p);
		}
	}
	pthread_mutex_unlock(&g_tab_mu);
}

/* ------------------------------------------------------------------------------------------ */
/* JNI glue                                                                                   */
/* ------------------------------------------------------------------------------------------ */

static jclass g_string_class;
static jmethodID g_string_ctor;     /* String(byte[], String charsetName) */
static jmethodID g_string_getbytes; /* byte[] String.getBytes(String charsetName) */
static jstring g_utf8;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	jclass cls;
	jstring utf8;
	(void)reserved;
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	cls = (*env)->FindClass(env, "java/lang/String");
	if (!cls)
		return JNI_ERR;
	g_string_class = (*env)->NewGlobalRef(env, cls);
	(*env)->DeleteLocalRef(env, cls);
	g_string_ctor = (*env)->GetMethodID(env, g_string_class, "<init>", "([BLjava/lang/String;)V");
	g_string_getbytes = (*env)->GetMethodID(env, g_string_class, "getBytes", "(Ljava/lang/String;)[B");
	utf8 = (*env)->NewStringUTF(env, "UTF-8");
	if (!g_string_class || !g_string_ctor || !g_string_getbytes || !utf8)
		return JNI_ERR;
	g_utf8 = (*env)->NewGlobalRef(env, utf8);
	(*env)->DeleteLocalRef(env, utf8);
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL JNI_OnUnload(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	(void)reserved;
	do_shutdown();
	if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_6) == JNI_OK) {
		if (g_utf8)
			(*env)->DeleteGlobalRef(env, g_utf8);
		if (g_string_class)
			(*env)->DeleteGlobalRef(env, g_string_class);
	}
	g_utf8 = NULL;
	g_string_class = NULL;
}

/* Copies a Java byte[] into a new NUL-terminated buffer (NULL array -> empty). NULL on failure. */
static unsigned char *jbytes_copy(JNIEnv *env, jbyteArray arr, size_t *len)
{
	jsize n = arr ? (*env)->GetArrayLength(env, arr) : 0;
	unsigned char *b = malloc((size_t)n + 1);
	if (!b)
		return NULL;
	if (n > 0)
		(*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *)b);
	b[n] = 0;
	*len = (size_t)n;
	return b;
}

/* UTF-8 bytes of a Java String in a new NUL-terminated buffer. NULL if s is null or on failure. */
static char *jstr_copy(JNIEnv *env, jstring s, size_t *len)
{
	jbyteArray arr;
	unsigned char *b;
	size_t dummy;
	if (!len)
		len = &dummy;
	if (!s)
		return NULL;
	arr = (jbyteArray)(*env)->CallObjectMethod(env, s, g_string_getbytes, g_utf8);
	if ((*env)->ExceptionCheck(env) || !arr)
		return NULL;
	b = jbytes_copy(env, arr, len);
	(*env)->DeleteLocalRef(env, arr);
	return (char *)b;
}

/* Like jstr_copy, but a null String becomes "". */
static char *jstr_copy_or_empty(JNIEnv *env, jstring s)
{
	if (!s) {
		char *e = malloc(1);
		if (e)
			e[0] = 0;
		return e;
	}
	return jstr_copy(env, s, NULL);
}

static jbyteArray new_jbytes(JNIEnv *env, const unsigned char *b, size_t len)
{
	jbyteArray arr = (*env)->NewByteArray(env, (jsize)len);
	if (arr && len)
		(*env)->SetByteArrayRegion(env, arr, 0, (jsize)len, (const jbyte *)b);
	return arr;
}

static jstring new_jstring(JNIEnv *env, const unsigned char *b, size_t len)
{
	jstring s;
	jbyteArray arr = new_jbytes(env, b, len);
	if (!arr)
		return NULL;
	s = (jstring)(*env)->NewObject(env, g_string_class, g_string_ctor, arr, g_utf8);
	(*env)->DeleteLocalRef(env, arr);
	return s;
}

/* Copies the value of key in packet h; returns 1 if found (value in *out, *out_len). */
static int copy_field(int64_t h, const char *key, size_t klen, unsigned char **out, size_t *out_len)
{
	packet_t *p;
	field_t *f;
	int found = 0;
	*out = NULL;
	pthread_mutex_lock(&g_tab_mu);
	p = tab_find(h);
	f = p ? pk_get(p, key, klen) : NULL;
	if (f) {
		*out = dup_bytes(f->val, f->vlen);
		*out_len = f->vlen;
		found = *out != NULL;
	}
	pthread_mutex_unlock(&g_tab_mu);
	return found;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_InitSocketEnv(JNIEnv *env, jclass cls,
		jstring host, jint port, jstring userId, jstring appId)
{
	char *h, *u, *a;
	int ok = 0;
	(void)cls;
	h = jstr_copy(env, host, NULL);
	u = jstr_copy_or_empty(env, userId);
	a = jstr_copy_or_empty(env, appId);
	if (h && u && a && h[0] && port > 0 && port < 65536)
		ok = do_init(h, (int)port, u, a);
	free(h);
	free(u);
	free(a);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_SendHeartBeat(JNIEnv *env, jclass cls)
{
	(void)env;
	(void)cls;
	return send_router("HEARTBEAT", NULL);
}

JNIEXPORT jlong JNICALL Java_com_jh_socketc_jni_1socket_1api_GetPacket(JNIEnv *env, jclass cls)
{
	(void)env;
	(void)cls;
	return (jlong)queue_pop();
}

JNIEXPORT jlong JNICALL Java_com_jh_socketc_jni_1socket_1api_CreatePacket(JNIEnv *env, jclass cls)
{
	packet_t *p = pk_new();
	(void)env;
	(void)cls;
	return p ? (jlong)tab_add(p) : 0;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_SendPacket(JNIEnv *env, jclass cls, jlong h)
{
	packet_t *p;
	unsigned char *buf = NULL;
	size_t len = 0;
	int ok = 0;
	(void)env;
	(void)cls;
	pthread_mutex_lock(&g_tab_mu);
	p = tab_find((int64_t)h);
	if (p)
		buf = pk_serialize(p, &len);
	pthread_mutex_unlock(&g_tab_mu);
	if (!buf)
		return 0;
	pthread_mutex_lock(&g_write_mu);
	if (g_fd >= 0)
		ok = write_full(g_fd, buf, len) == 0;
	pthread_mutex_unlock(&g_write_mu);
	free(buf);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_SendAckPacket(JNIEnv *env, jclass cls, jlong h)
{
	unsigned char *msgid = NULL, *appid = NULL;
	size_t mlen = 0, alen = 0;
	const char *pairs[5];
	int ok;
	(void)env;
	(void)cls;
	if (!copy_field((int64_t)h, "msgid", 5, &msgid, &mlen))
		return 0; /* unknown handle or nothing to acknowledge */
	copy_field((int64_t)h, "appid", 5, &appid, &alen);
	pairs[0] = "msgid";
	pairs[1] = (const char *)msgid;
	pairs[2] = appid ? "appid" : NULL;
	pairs[3] = (const char *)appid;
	pairs[4] = NULL;
	ok = send_router("ACK", pairs);
	free(msgid);
	free(appid);
	return ok;
}

JNIEXPORT void JNICALL Java_com_jh_socketc_jni_1socket_1api_CloseSocket(JNIEnv *env, jclass cls)
{
	(void)env;
	(void)cls;
	do_close();
}

JNIEXPORT void JNICALL Java_com_jh_socketc_jni_1socket_1api_DestroyPacket(JNIEnv *env, jclass cls, jlong h)
{
	(void)env;
	(void)cls;
	pk_free(tab_remove((int64_t)h));
}

JNIEXPORT jstring JNICALL Java_com_jh_socketc_jni_1socket_1api_GetCommand(JNIEnv *env, jclass cls,
		jlong h, jstring key)
{
	char *k;
	size_t klen = 0, vlen = 0;
	unsigned char *v = NULL;
	jstring r = NULL;
	(void)cls;
	k = jstr_copy(env, key, &klen);
	if (!k)
		return NULL;
	if (copy_field((int64_t)h, k, klen, &v, &vlen))
		r = new_jstring(env, v, vlen);
	free(k);
	free(v);
	return r;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_SetCommand(JNIEnv *env, jclass cls,
		jlong h, jstring key, jstring value)
{
	char *k, *v;
	size_t klen = 0, vlen = 0;
	packet_t *p;
	int ok = 0;
	(void)cls;
	k = jstr_copy(env, key, &klen);
	if (!k)
		return 0;
	v = value ? jstr_copy(env, value, &vlen) : jstr_copy_or_empty(env, NULL);
	if (v) {
		pthread_mutex_lock(&g_tab_mu);
		p = tab_find((int64_t)h);
		if (p)
			ok = pk_set(p, k, klen, v, vlen);
		pthread_mutex_unlock(&g_tab_mu);
	}
	free(k);
	free(v);
	return ok;
}

JNIEXPORT jbyteArray JNICALL Java_com_jh_socketc_jni_1socket_1api_GetCommand_1GBK(JNIEnv *env, jclass cls,
		jlong h, jstring key)
{
	char *k;
	size_t klen = 0, vlen = 0;
	unsigned char *v = NULL;
	jbyteArray r = NULL;
	(void)cls;
	k = jstr_copy(env, key, &klen);
	if (!k)
		return NULL;
	if (copy_field((int64_t)h, k, klen, &v, &vlen))
		r = new_jbytes(env, v, vlen);
	free(k);
	free(v);
	return r;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_SetCommand_1GBK(JNIEnv *env, jclass cls,
		jlong h, jstring key, jbyteArray value)
{
	char *k;
	unsigned char *v;
	size_t klen = 0, vlen = 0;
	packet_t *p;
	int ok = 0;
	(void)cls;
	k = jstr_copy(env, key, &klen);
	if (!k)
		return 0;
	v = jbytes_copy(env, value, &vlen);
	if (v) {
		pthread_mutex_lock(&g_tab_mu);
		p = tab_find((int64_t)h);
		if (p)
			ok = pk_set(p, k, klen, v, vlen);
		pthread_mutex_unlock(&g_tab_mu);
	}
	free(k);
	free(v);
	return ok;
}

JNIEXPORT jbyteArray JNICALL Java_com_jh_socketc_jni_1socket_1api_GetData(JNIEnv *env, jclass cls, jlong h)
{
	packet_t *p;
	unsigned char *d = NULL;
	size_t len = 0;
	int found = 0;
	jbyteArray r = NULL;
	(void)cls;
	pthread_mutex_lock(&g_tab_mu);
	p = tab_find((int64_t)h);
	if (p) {
		len = p->dlen;
		d = dup_bytes(p->data, len);
		found = d != NULL;
	}
	pthread_mutex_unlock(&g_tab_mu);
	if (found)
		r = new_jbytes(env, d, len);
	free(d);
	return r;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_SetData(JNIEnv *env, jclass cls,
		jlong h, jbyteArray data)
{
	unsigned char *d;
	size_t len = 0;
	packet_t *p;
	int ok = 0;
	(void)cls;
	d = jbytes_copy(env, data, &len);
	if (!d)
		return 0;
	pthread_mutex_lock(&g_tab_mu);
	p = tab_find((int64_t)h);
	if (p)
		ok = pk_set_data(p, d, len);
	pthread_mutex_unlock(&g_tab_mu);
	free(d);
	return ok;
}

static jint app_command(JNIEnv *env, const char *cmd, jstring userId, jstring appId)
{
	char *u = jstr_copy_or_empty(env, userId);
	char *a = jstr_copy_or_empty(env, appId);
	int ok = 0;
	if (u && a) {
		const char *pairs[] = { "userid", u, "appid", a, NULL };
		ok = send_router(cmd, pairs);
	}
	free(u);
	free(a);
	return ok;
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_AddApp(JNIEnv *env, jclass cls,
		jstring userId, jstring appId)
{
	(void)cls;
	return app_command(env, "ADD_APP", userId, appId);
}

JNIEXPORT jint JNICALL Java_com_jh_socketc_jni_1socket_1api_RemoveApp(JNIEnv *env, jclass cls,
		jstring userId, jstring appId)
{
	(void)cls;
	return app_command(env, "REMOVE_APP", userId, appId);
}
