/*
 * Stand-in for the native mail core, which can't be had here; tests and the example load it in
 * its place. It implements every function UniffiLib declares, with the same ABI and wire format
 * (big-endian), over a mailbox file that stands for the server's data (see stubs/mailbox.tsv).
 * Futures are computed when their method is called; objects are reference counted.
 */
#define _GNU_SOURCE
#include <ctype.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int64_t capacity; int64_t len; uint8_t *data; } RustBuffer;
typedef struct { int8_t code; RustBuffer error_buf; } RustCallStatus;
typedef void (*ContinuationCallback)(uint64_t data, int8_t poll_result);
typedef struct { void (*on_update)(uint64_t handle); void (*free)(uint64_t handle); } LiveQueryVTable;
typedef struct { void (*on_stage)(uint64_t handle, RustBuffer stage); void (*free)(uint64_t handle); } InitVTable;

/* Error tags: MailboxException.LabelNotFound and .Other; MailSessionException and EventLoopException have only Other. */
enum { MAILBOX_LABEL_NOT_FOUND = 1, MAILBOX_OTHER = 20, OTHER = 1 };

static const LiveQueryVTable *live_query_vtable;
static const InitVTable *init_vtable;
/* Guards the sessions' mailboxes and query lists: the JVM calls in from several threads, its
 * cleaner thread among them. */
static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

/* ---- buffers ---- */

static RustBuffer buffer_new(int64_t size) {
    RustBuffer buf = { size, size, malloc(size > 0 ? size : 1) };
    return buf;
}

RustBuffer ffi_proton_mail_uniffi_rustbuffer_alloc(int64_t size, RustCallStatus *status) { return buffer_new(size); }
void ffi_proton_mail_uniffi_rustbuffer_free(RustBuffer buf, RustCallStatus *status) { free(buf.data); }
RustBuffer ffi_proton_mail_common_rustbuffer_alloc(int64_t size, RustCallStatus *status) { return buffer_new(size); }
void ffi_proton_mail_common_rustbuffer_free(RustBuffer buf, RustCallStatus *status) { free(buf.data); }

/* A lowered string argument: its bare UTF-8 bytes, taken over and returned NUL-terminated. */
static char *take_string(RustBuffer buf) {
    char *s = malloc(buf.len + 1);
    memcpy(s, buf.data, buf.len);
    s[buf.len] = 0;
    free(buf.data);
    return s;
}

typedef struct { uint8_t *data; int64_t len, cap; } Writer;

static void put(Writer *w, const void *bytes, int64_t n) {
    if (w->len + n > w->cap) {
        w->cap = (w->len + n) * 2 + 16;
        w->data = realloc(w->data, w->cap);
    }
    memcpy(w->data + w->len, bytes, n);
    w->len += n;
}

static void put_u8(Writer *w, uint8_t v) { put(w, &v, 1); }

static void put_u32(Writer *w, uint32_t v) {
    uint8_t b[4] = { v >> 24, v >> 16, v >> 8, v };
    put(w, b, 4);
}

static void put_u64(Writer *w, uint64_t v) {
    put_u32(w, v >> 32);
    put_u32(w, (uint32_t)v);
}

static void put_string(Writer *w, const char *s) {
    put_u32(w, strlen(s));
    put(w, s, strlen(s));
}

static void put_optional_string(Writer *w, const char *s) {
    put_u8(w, s != NULL);
    if (s) put_string(w, s);
}

static RustBuffer writer_buffer(Writer *w) {
    RustBuffer buf = { w->cap, w->len, w->data ? w->data : malloc(1) };
    return buf;
}

typedef struct { const uint8_t *data; int64_t len, pos; } Reader;

static uint64_t get_n(Reader *r, int n) {
    uint64_t v = 0;
    while (n--) v = v << 8 | (r->pos < r->len ? r->data[r->pos++] : 0);
    return v;
}

static char *get_string(Reader *r) {
    int64_t n = (uint32_t)get_n(r, 4);
    if (n > r->len - r->pos) n = r->len - r->pos;
    char *s = malloc(n + 1);
    memcpy(s, r->data + r->pos, n);
    s[n] = 0;
    r->pos += n;
    return s;
}

static char *get_optional_string(Reader *r) { return get_n(r, 1) ? get_string(r) : NULL; }

/* An optional sequence of strings; *count is -1 when absent. */
static char **get_optional_strings(Reader *r, int *count) {
    *count = -1;
    if (!get_n(r, 1)) return NULL;
    *count = (int)get_n(r, 4);
    char **items = calloc(*count + 1, sizeof(char *));
    for (int i = 0; i < *count; i++) items[i] = get_string(r);
    return items;
}

static void free_strings(char **items, int count) {
    for (int i = 0; i < count; i++) free(items[i]);
    free(items);
}

static void skip_optional_strings(Reader *r) {
    int count;
    char **items = get_optional_strings(r, &count);
    free_strings(items, count);
}

/* An optional boolean: -1 absent, else 0 or 1. */
static int get_optional_bool(Reader *r) { return get_n(r, 1) ? (int)get_n(r, 1) : -1; }

static void skip_optional(Reader *r, int size) {
    if (get_n(r, 1)) r->pos += size;
}

static void set_error(RustCallStatus *status, int tag, const char *message) {
    Writer w = {0};
    put_u32(&w, tag);
    put_string(&w, message);
    status->code = 1;
    status->error_buf = writer_buffer(&w);
}

/* ---- futures ---- */

typedef struct { RustBuffer result; RustCallStatus status; } Future;

static uint64_t future_new(RustBuffer result, RustCallStatus *status) {
    Future *f = malloc(sizeof(Future));
    f->result = result;
    f->status = *status;
    return (uint64_t)(uintptr_t)f;
}

void ffi_proton_mail_uniffi_rust_future_poll_rust_buffer(uint64_t handle, ContinuationCallback callback, uint64_t data) { callback(data, 0); }
void ffi_proton_mail_uniffi_rust_future_poll_void(uint64_t handle, ContinuationCallback callback, uint64_t data) { callback(data, 0); }

RustBuffer ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(uint64_t handle, RustCallStatus *status) {
    Future *f = (Future *)(uintptr_t)handle;
    RustBuffer result = f->result, none = {0};
    *status = f->status;
    f->result = f->status.error_buf = none;
    return result;
}

void ffi_proton_mail_uniffi_rust_future_complete_void(uint64_t handle, RustCallStatus *status) {
    ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(handle, status);
}

void ffi_proton_mail_uniffi_rust_future_free_rust_buffer(uint64_t handle) {
    Future *f = (Future *)(uintptr_t)handle;
    free(f->result.data);
    free(f->status.error_buf.data);
    free(f);
}

void ffi_proton_mail_uniffi_rust_future_free_void(uint64_t handle) { ffi_proton_mail_uniffi_rust_future_free_rust_buffer(handle); }

/* ---- reference-counted objects ---- */

typedef struct Object { int refs; void (*drop)(struct Object *); } Object;

static void *object_new(size_t size, void (*drop)(Object *)) {
    Object *o = calloc(1, size);
    o->refs = 1;
    o->drop = drop;
    return o;
}

static void *object_clone(void *p) {
    __atomic_add_fetch(&((Object *)p)->refs, 1, __ATOMIC_SEQ_CST);
    return p;
}

static void object_release(void *p) {
    Object *o = p;
    if (__atomic_sub_fetch(&o->refs, 1, __ATOMIC_SEQ_CST) == 0) {
        if (o->drop) o->drop(o);
        free(o);
    }
}

#define OBJECT(name) \
    void *uniffi_proton_mail_uniffi_fn_clone_##name(void *p, RustCallStatus *status) { return object_clone(p); } \
    void uniffi_proton_mail_uniffi_fn_free_##name(void *p, RustCallStatus *status) { object_release(p); }

OBJECT(mailusersession)
OBJECT(mailusersettings)
OBJECT(decryptedmessagebody)
OBJECT(maillabelslivequery)
OBJECT(mailboxconversationmessageslivequery)

void uniffi_proton_mail_uniffi_fn_init_callback_vtable_mailboxlivequeryupdatedcallback(const LiveQueryVTable *vtable) { live_query_vtable = vtable; }
void uniffi_proton_mail_uniffi_fn_init_callback_vtable_mailusersessioninitializationcallback(const InitVTable *vtable) { init_vtable = vtable; }

/* ---- the mailbox file ---- */

enum { SYSTEM, FOLDER, LABEL };
typedef struct { uint64_t id; char *rid; int kind; char *name; } Label;
typedef struct { uint64_t id; char *rid; char *subject; } Conversation;
typedef struct { uint64_t id; char *rid; uint64_t conversation; char *labels; int unread; uint64_t time; char *address, *sender, *subject; } Message;
typedef struct { char *address, *file; } Image;
typedef struct { int unread; uint64_t message; } Action;

/* Every string points into text, the file's contents split in place. */
typedef struct {
    char *text;
    Label *labels; int nlabels;
    Conversation *conversations; int nconversations;
    Message *messages; int nmessages;
    Image *images; int nimages;
    Action *actions; int nactions, next_action;
} Mailbox;

static void mailbox_free(Mailbox *mb) {
    free(mb->text);
    free(mb->labels);
    free(mb->conversations);
    free(mb->messages);
    free(mb->images);
    free(mb->actions);
}

/* An empty remote id field stands for none. */
static char *rid(char *field) { return *field ? field : NULL; }

static int mailbox_read(const char *path, Mailbox *mb) {
    memset(mb, 0, sizeof(*mb));
    FILE *in = fopen(path, "rb");
    if (!in) return -1;
    size_t size = 0, n;
    char chunk[4096];
    while ((n = fread(chunk, 1, sizeof chunk, in)) > 0) {
        mb->text = realloc(mb->text, size + n + 1);
        memcpy(mb->text + size, chunk, n);
        size += n;
    }
    fclose(in);
    if (!mb->text) mb->text = malloc(1);
    mb->text[size] = 0;
    int lines = 1;
    for (char *c = mb->text; *c; c++) lines += *c == '\n';
    mb->labels = calloc(lines, sizeof(Label));
    mb->conversations = calloc(lines, sizeof(Conversation));
    mb->messages = calloc(lines, sizeof(Message));
    mb->images = calloc(lines, sizeof(Image));
    mb->actions = calloc(lines, sizeof(Action));
    char *save, *line;
    for (line = strtok_r(mb->text, "\n", &save); line; line = strtok_r(NULL, "\n", &save)) {
        line[strcspn(line, "\r")] = 0;
        if (*line == '#' || !*line) continue;
        char *f[10] = {0};
        int nf = 0;
        for (char *c = line; nf < 10; c++) {
            f[nf++] = c;
            c += strcspn(c, "\t");
            if (!*c) break;
            *c = 0;
        }
        if (!strcmp(f[0], "label") && nf >= 5) {
            int kind = !strcmp(f[3], "system") ? SYSTEM : !strcmp(f[3], "folder") ? FOLDER : LABEL;
            mb->labels[mb->nlabels++] = (Label){ strtoull(f[1], NULL, 10), rid(f[2]), kind, f[4] };
        } else if (!strcmp(f[0], "conversation") && nf >= 4) {
            mb->conversations[mb->nconversations++] = (Conversation){ strtoull(f[1], NULL, 10), rid(f[2]), f[3] };
        } else if (!strcmp(f[0], "message") && nf >= 10) {
            mb->messages[mb->nmessages++] = (Message){ strtoull(f[1], NULL, 10), rid(f[2]), strtoull(f[3], NULL, 10), f[4],
                atoi(f[5]), strtoull(f[6], NULL, 10), f[7], f[8], f[9] };
        } else if (!strcmp(f[0], "image") && nf >= 3) {
            mb->images[mb->nimages++] = (Image){ f[1], f[2] };
        } else if (!strcmp(f[0], "action") && nf >= 3) {
            mb->actions[mb->nactions++] = (Action){ !strcmp(f[1], "unread"), strtoull(f[2], NULL, 10) };
        }
    }
    return 0;
}

static Label *find_label(Mailbox *mb, uint64_t id) {
    for (int i = 0; i < mb->nlabels; i++) if (mb->labels[i].id == id) return &mb->labels[i];
    return NULL;
}

/* Reads the next id of a comma-separated list; 0 at its end. */
static int next_id(const char **list, uint64_t *id) {
    char *end;
    *id = strtoull(*list, &end, 10);
    if (end == *list) return 0;
    *list = *end == ',' ? end + 1 : end;
    return 1;
}

static int has_label(Message *m, uint64_t label) {
    uint64_t id;
    for (const char *l = m->labels; next_id(&l, &id);) if (id == label) return 1;
    return 0;
}

static int same_string(const char *a, const char *b) { return a == b || (a && b && !strcmp(a, b)); }

static int labels_differ(Mailbox *a, Mailbox *b, int kind) {
    int i = 0, j = 0;
    for (;; i++, j++) {
        while (i < a->nlabels && a->labels[i].kind != kind) i++;
        while (j < b->nlabels && b->labels[j].kind != kind) j++;
        if (i == a->nlabels || j == b->nlabels) return i != a->nlabels || j != b->nlabels;
        Label *x = &a->labels[i], *y = &b->labels[j];
        if (x->id != y->id || !same_string(x->rid, y->rid) || strcmp(x->name, y->name)) return 1;
    }
}

/* ---- the session ---- */

typedef struct Query Query;
typedef struct { Object object; char *path; Mailbox mailbox; int logged_out; Query *queries; } Session;
struct Query { Object object; Session *session; int kind; uint64_t callback; Query *next; };
typedef struct { Object object; } Settings;

static void session_drop(Object *o) {
    Session *s = (Session *)o;
    mailbox_free(&s->mailbox);
    free(s->path);
}

void *stub_mail_user_session_new(const char *mailbox_path) {
    Session *s = object_new(sizeof(Session), session_drop);
    s->path = strdup(mailbox_path);
    return s;
}

void *stub_mail_user_settings_new(void) { return object_new(sizeof(Settings), NULL); }

static void stage(uint64_t callback, const char *name) {
    if (!callback) return;
    RustBuffer buf = buffer_new(strlen(name));
    memcpy(buf.data, name, buf.len);
    init_vtable->on_stage(callback, buf);
}

/* Loads the mailbox file anew, telling the stages to callback (0: none) and the live queries
 * whose labels changed. */
static int session_load(Session *s, uint64_t callback) {
    Mailbox mb;
    if (mailbox_read(s->path, &mb) != 0) return -1;
    stage(callback, "labels");
    stage(callback, "conversations");
    stage(callback, "messages");
    pthread_mutex_lock(&lock);
    Mailbox old = s->mailbox;
    s->mailbox = mb;
    for (Query *q = s->queries; q; q = q->next)
        if (labels_differ(&old, &mb, q->kind)) live_query_vtable->on_update(q->callback);
    mailbox_free(&old);
    pthread_mutex_unlock(&lock);
    return 0;
}

#define METHOD(name) uniffi_proton_mail_uniffi_fn_method_mailusersession_##name

uint64_t METHOD(initialize)(Session *s, uint64_t callback) {
    RustCallStatus status = {0};
    char message[4200];
    if (session_load(s, callback) != 0) {
        snprintf(message, sizeof message, "cannot read the mailbox %s", s->path);
        set_error(&status, OTHER, message);
    }
    init_vtable->free(callback);
    object_release(s);
    return future_new((RustBuffer){0}, &status);
}

uint64_t METHOD(poll_events)(Session *s) {
    RustCallStatus status = {0};
    if (s->logged_out) set_error(&status, OTHER, "logged out");
    else if (session_load(s, 0) != 0) set_error(&status, OTHER, "cannot read the mailbox");
    object_release(s);
    return future_new((RustBuffer){0}, &status);
}

uint64_t METHOD(logout)(Session *s) {
    RustCallStatus status = {0};
    s->logged_out = 1;
    object_release(s);
    return future_new((RustBuffer){0}, &status);
}

uint64_t METHOD(fork)(Session *s) {
    static uint64_t forks;
    RustCallStatus status = {0};
    RustBuffer result = {0};
    char selector[32];
    if (s->logged_out) {
        set_error(&status, OTHER, "logged out");
    } else {
        snprintf(selector, sizeof selector, "selector-%llu", (unsigned long long)__atomic_add_fetch(&forks, 1, __ATOMIC_SEQ_CST));
        result = buffer_new(strlen(selector));
        memcpy(result.data, selector, result.len);
    }
    object_release(s);
    return future_new(result, &status);
}

static RustBuffer labels_of_kind(Session *s, int kind, int kind2) {
    Writer w = {0};
    int count = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < s->mailbox.nlabels; i++) count += s->mailbox.labels[i].kind == kind || s->mailbox.labels[i].kind == kind2;
    put_u32(&w, count);
    for (int i = 0; i < s->mailbox.nlabels; i++) {
        Label *l = &s->mailbox.labels[i];
        if (l->kind != kind && l->kind != kind2) continue;
        put_u64(&w, l->id);
        put_optional_string(&w, l->rid);
        put_string(&w, l->name);
    }
    pthread_mutex_unlock(&lock);
    object_release(s);
    return writer_buffer(&w);
}

RustBuffer METHOD(applicable_labels)(Session *s, RustCallStatus *status) { return labels_of_kind(s, LABEL, LABEL); }
RustBuffer METHOD(movable_folders)(Session *s, RustCallStatus *status) { return labels_of_kind(s, SYSTEM, FOLDER); }

static void put_message(Writer *w, Mailbox *mb, Message *m) {
    put_u64(w, m->id);
    put_optional_string(w, m->rid);
    put_u64(w, m->conversation);
    put_string(w, "");              /* addressId */
    put_u64(w, m->time);            /* order */
    put_string(w, m->subject);
    put_u8(w, m->unread);
    put_string(w, m->address);      /* sender */
    put_string(w, m->sender);
    for (int i = 0; i < 3; i++) put_u32(w, 0); /* to, cc, bcc */
    put_u64(w, m->time);
    for (int i = 0; i < 3; i++) put_u64(w, 0); /* size, expirationTime, snoozeTime */
    for (int i = 0; i < 4; i++) put_u8(w, 0);  /* isReplied, isRepliedAll, isForwarded, no externalId */
    put_u32(w, 0);                  /* numAttachments */
    put_u64(w, 0);                  /* flags */
    put_u8(w, 0);                   /* starred */
    put_u8(w, 0);                   /* no attachments */
    uint64_t id;
    int count = 0;
    for (const char *l = m->labels; next_id(&l, &id);) count += find_label(mb, id) != NULL;
    put_u8(w, 1);
    put_u32(w, count);
    for (const char *l = m->labels; next_id(&l, &id);) {
        Label *label = find_label(mb, id);
        if (!label) continue;
        put_u64(w, label->id);
        put_string(w, label->name);
    }
    /* avatarInformation: the sender name's first letter, upper-cased */
    char letter[8] = {0};
    int n = m->sender[0] ? 1 : 0;
    while (n < 7 && (m->sender[n] & 0xC0) == 0x80) n++;
    memcpy(letter, m->sender, n);
    letter[0] = toupper((unsigned char)letter[0]);
    put_string(w, letter);
}

static RustBuffer optional_message(Session *s, Message *m) {
    Writer w = {0};
    put_u8(&w, m != NULL);
    if (m) put_message(&w, &s->mailbox, m);
    return writer_buffer(&w);
}

RustBuffer METHOD(message_metadata)(Session *s, uint64_t id, RustCallStatus *status) {
    Message *found = NULL;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < s->mailbox.nmessages; i++) if (s->mailbox.messages[i].id == id) found = &s->mailbox.messages[i];
    RustBuffer result = optional_message(s, found);
    pthread_mutex_unlock(&lock);
    object_release(s);
    return result;
}

uint64_t METHOD(message_metadata_with_remote_id)(Session *s, RustBuffer remote_id) {
    RustCallStatus status = {0};
    RustBuffer result = {0};
    char *rid = take_string(remote_id), message[300];
    Message *found = NULL;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < s->mailbox.nmessages; i++) if (same_string(s->mailbox.messages[i].rid, rid)) found = &s->mailbox.messages[i];
    if (found) {
        Writer w = {0};
        put_message(&w, &s->mailbox, found);
        result = writer_buffer(&w);
    } else {
        snprintf(message, sizeof message, "no message with remote id %.200s", rid);
        set_error(&status, MAILBOX_OTHER, message);
    }
    pthread_mutex_unlock(&lock);
    free(rid);
    object_release(s);
    return future_new(result, &status);
}

/* Counts a conversation's messages, and the unread ones, in a label (all_mail: in every label). */
static void put_conversation(Writer *w, Mailbox *mb, Conversation *c, int all_mail, uint64_t label) {
    uint64_t count = 0, unread = 0;
    for (int i = 0; i < mb->nmessages; i++) {
        Message *m = &mb->messages[i];
        if (m->conversation != c->id || (!all_mail && !has_label(m, label))) continue;
        count++;
        unread += m->unread != 0;
    }
    put_u64(w, c->id);
    put_optional_string(w, c->rid);
    put_string(w, c->subject);
    put_u64(w, count);
    put_u64(w, unread);
}

/* Called with the lock held, which it lets go of. */
static uint64_t optional_conversation(Session *s, Conversation *c, int all_mail, uint64_t label) {
    RustCallStatus status = {0};
    Writer w = {0};
    put_u8(&w, c != NULL);
    if (c) put_conversation(&w, &s->mailbox, c, all_mail, label);
    pthread_mutex_unlock(&lock);
    object_release(s);
    return future_new(writer_buffer(&w), &status);
}

static Conversation *find_conversation(Mailbox *mb, uint64_t id) {
    for (int i = 0; i < mb->nconversations; i++) if (mb->conversations[i].id == id) return &mb->conversations[i];
    return NULL;
}

uint64_t METHOD(conversation_with_id_and_context)(Session *s, uint64_t id, uint64_t label) {
    pthread_mutex_lock(&lock);
    if (!find_label(&s->mailbox, label)) {
        pthread_mutex_unlock(&lock);
        RustCallStatus status = {0};
        char message[64];
        snprintf(message, sizeof message, "no label %llu", (unsigned long long)label);
        set_error(&status, MAILBOX_LABEL_NOT_FOUND, message);
        object_release(s);
        return future_new((RustBuffer){0}, &status);
    }
    return optional_conversation(s, find_conversation(&s->mailbox, id), 0, label);
}

uint64_t METHOD(conversation_with_id_with_all_mail_context)(Session *s, uint64_t id) {
    pthread_mutex_lock(&lock);
    return optional_conversation(s, find_conversation(&s->mailbox, id), 1, 0);
}

uint64_t METHOD(conversation_with_remote_id)(Session *s, RustBuffer remote_id) {
    char *rid = take_string(remote_id);
    Conversation *found = NULL;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < s->mailbox.nconversations; i++) if (same_string(s->mailbox.conversations[i].rid, rid)) found = &s->mailbox.conversations[i];
    free(rid);
    return optional_conversation(s, found, 1, 0);
}

/* Whether a subject and an unread state pass the keyword and unread criteria (-1: unset). */
static int criteria_pass(const char *subject, const char *keyword, int want_unread, int unread) {
    return (!keyword || strstr(subject, keyword)) && (want_unread < 0 || want_unread == (unread != 0));
}

/* Writes the total of matches and the length of the page [page * size, (page + 1) * size) of
 * them; *first and *end bound that page. */
static void put_page(Writer *w, int total, uint64_t page, uint64_t size, uint64_t *first, uint64_t *end) {
    *first = page * size;
    *end = *first + size;
    if (*first > (uint64_t)total) *first = total;
    if (*end > (uint64_t)total || *end < *first) *end = total;
    put_u64(w, total);
    put_u32(w, *end - *first);
}

uint64_t METHOD(filter_conversations)(Session *s, RustBuffer filter, uint64_t label) {
    Reader r = { filter.data, filter.len, 0 };
    skip_optional_strings(&r);                        /* ids */
    for (int i = 0; i < 2; i++) free(get_optional_string(&r)); /* subject, from */
    skip_optional_strings(&r);                        /* recipients */
    char *keyword = get_optional_string(&r);
    for (int i = 0; i < 5; i++) free(get_optional_string(&r)); /* addressId, labelId, externalId, endId, beginId */
    skip_optional(&r, 8);                             /* begin */
    skip_optional(&r, 8);                             /* end */
    skip_optional(&r, 1);                             /* desc */
    skip_optional(&r, 1);                             /* attachments */
    int unread = get_optional_bool(&r);
    skip_optional(&r, 4);                             /* sort */
    skip_optional(&r, 8);                             /* limit */
    skip_optional(&r, 1);                             /* autoWildcard */
    uint64_t page = get_n(&r, 8), size = get_n(&r, 8);

    pthread_mutex_lock(&lock);
    Mailbox *mb = &s->mailbox;
    int *matches = calloc(mb->nconversations + 1, sizeof(int)), total = 0;
    for (int i = 0; i < mb->nconversations; i++) {
        Conversation *c = &mb->conversations[i];
        int in_label = 0, conversation_unread = 0;
        for (int j = 0; j < mb->nmessages; j++) {
            Message *m = &mb->messages[j];
            if (m->conversation != c->id || !has_label(m, label)) continue;
            in_label = 1;
            conversation_unread |= m->unread;
        }
        if (in_label && criteria_pass(c->subject, keyword, unread, conversation_unread)) matches[total++] = i;
    }
    Writer w = {0};
    uint64_t first, end;
    put_page(&w, total, page, size, &first, &end);
    for (uint64_t i = first; i < end; i++) put_conversation(&w, mb, &mb->conversations[matches[i]], 0, label);
    pthread_mutex_unlock(&lock);
    RustCallStatus status = {0};
    free(matches);
    free(keyword);
    free(filter.data);
    object_release(s);
    return future_new(writer_buffer(&w), &status);
}

uint64_t METHOD(filter_messages)(Session *s, RustBuffer filter) {
    Reader r = { filter.data, filter.len, 0 };
    uint64_t page = get_n(&r, 8), size = get_n(&r, 8);
    skip_optional(&r, 8);                             /* limit */
    int nlabels;
    char **labels = get_optional_strings(&r, &nlabels);
    skip_optional(&r, 4);                             /* sort */
    skip_optional(&r, 1);                             /* desc */
    skip_optional(&r, 8);                             /* begin */
    skip_optional(&r, 8);                             /* end */
    for (int i = 0; i < 2; i++) free(get_optional_string(&r)); /* beginId, endId */
    char *keyword = get_optional_string(&r);
    for (int i = 0; i < 4; i++) skip_optional_strings(&r); /* recipients, to, cc, bcc */
    for (int i = 0; i < 2; i++) free(get_optional_string(&r)); /* from, subject */
    skip_optional(&r, 1);                             /* attachments */
    int unread = get_optional_bool(&r);

    pthread_mutex_lock(&lock);
    Mailbox *mb = &s->mailbox;
    int *matches = calloc(mb->nmessages + 1, sizeof(int)), total = 0;
    for (int i = 0; i < mb->nmessages; i++) {
        Message *m = &mb->messages[i];
        int carries_all = 1;
        for (int j = 0; j < nlabels && carries_all; j++) {
            int carries = 0;
            for (int k = 0; k < mb->nlabels; k++)
                carries |= same_string(mb->labels[k].rid, labels[j]) && has_label(m, mb->labels[k].id);
            carries_all = carries;
        }
        if (carries_all && criteria_pass(m->subject, keyword, unread, m->unread)) matches[total++] = i;
    }
    Writer w = {0};
    uint64_t first, end;
    put_page(&w, total, page, size, &first, &end);
    for (uint64_t i = first; i < end; i++) put_message(&w, mb, &mb->messages[matches[i]]);
    pthread_mutex_unlock(&lock);
    RustCallStatus status = {0};
    free(matches);
    free_strings(labels, nlabels);
    free(keyword);
    free(filter.data);
    object_release(s);
    return future_new(writer_buffer(&w), &status);
}

/* Applies the first queued action; returns 0 when none is left. */
static int apply_action(Mailbox *mb) {
    if (mb->next_action >= mb->nactions) return 0;
    Action *a = &mb->actions[mb->next_action++];
    for (int i = 0; i < mb->nmessages; i++) if (mb->messages[i].id == a->message) mb->messages[i].unread = a->unread;
    return 1;
}

uint64_t METHOD(execute_pending_action)(Session *s) {
    RustCallStatus status = {0};
    pthread_mutex_lock(&lock);
    apply_action(&s->mailbox);
    pthread_mutex_unlock(&lock);
    object_release(s);
    return future_new((RustBuffer){0}, &status);
}

uint64_t METHOD(execute_pending_actions)(Session *s) {
    RustCallStatus status = {0};
    pthread_mutex_lock(&lock);
    while (apply_action(&s->mailbox)) {}
    pthread_mutex_unlock(&lock);
    object_release(s);
    return future_new((RustBuffer){0}, &status);
}

uint64_t METHOD(image_for_sender)(Session *s, Settings *settings, RustBuffer address_buf, RustBuffer bimi_selector, int8_t display_sender_image,
                                  RustBuffer size, RustBuffer mode, RustBuffer format) {
    RustCallStatus status = {0};
    RustBuffer result = {0};
    char *address = take_string(address_buf), message[300];
    Image *image = NULL;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < s->mailbox.nimages; i++) if (!strcmp(s->mailbox.images[i].address, address)) image = &s->mailbox.images[i];
    FILE *in = NULL;
    if (image) {
        /* the image file lies beside the mailbox file */
        const char *slash = strrchr(s->path, '/');
        int dir = slash ? (int)(slash - s->path + 1) : 0;
        char *path = malloc(dir + strlen(image->file) + 1);
        sprintf(path, "%.*s%s", dir, s->path, image->file);
        in = fopen(path, "rb");
        free(path);
    }
    pthread_mutex_unlock(&lock);
    if (!display_sender_image) {
        set_error(&status, OTHER, "sender images are turned off");
    } else if (!in) {
        snprintf(message, sizeof message, "no image for %.200s", address);
        set_error(&status, OTHER, message);
    } else {
        Writer w = {0}, bytes = {0};
        char chunk[4096];
        size_t n;
        while ((n = fread(chunk, 1, sizeof chunk, in)) > 0) put(&bytes, chunk, n);
        put_u32(&w, bytes.len);
        put(&w, bytes.data, bytes.len);
        free(bytes.data);
        result = writer_buffer(&w);
    }
    if (in) fclose(in);
    free(address);
    free(bimi_selector.data);
    free(size.data);
    free(mode.data);
    free(format.data);
    object_release(settings);
    object_release(s);
    return future_new(result, &status);
}

/* ---- live label queries ---- */

static void query_drop(Object *o) {
    Query *q = (Query *)o;
    pthread_mutex_lock(&lock);
    for (Query **link = &q->session->queries; *link; link = &(*link)->next)
        if (*link == q) {
            *link = q->next;
            break;
        }
    pthread_mutex_unlock(&lock);
    live_query_vtable->free(q->callback);
    object_release(q->session);
}

static Query *new_query(Session *s, uint64_t callback, int kind) {
    Query *q = object_new(sizeof(Query), query_drop);
    q->session = s; /* keeps the reference this call was handed */
    q->kind = kind;
    q->callback = callback;
    pthread_mutex_lock(&lock);
    q->next = s->queries;
    s->queries = q;
    pthread_mutex_unlock(&lock);
    return q;
}

void *METHOD(new_system_labels_observed_query)(Session *s, uint64_t callback, RustCallStatus *status) { return new_query(s, callback, SYSTEM); }
void *METHOD(new_folder_labels_observed_query)(Session *s, uint64_t callback, RustCallStatus *status) { return new_query(s, callback, FOLDER); }
void *METHOD(new_label_labels_observed_query)(Session *s, uint64_t callback, RustCallStatus *status) { return new_query(s, callback, LABEL); }
