/*
 * Stand-in for the native "mongoose" library, which can't be had: GameNewsActivity.plus starts a
 * small HTTP server (GET only) over the given folder on 127.0.0.1:port, one at a time, then calls
 * the activity's loadUrl(); plus("onDestroy", ...) stops it. GameNewsPlugin.plus is told each
 * action and shows nothing.
 */
#include <jni.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <unistd.h>

static int server_fd = -1;
static pthread_t server_thread;
static char root[1024];

static void reply(int fd, const char *status, const char *type, long length) {
    char head[256];
    int n = snprintf(head, sizeof head, "HTTP/1.0 %s\r\nContent-Type: %s\r\nContent-Length: %ld\r\n"
                     "Connection: close\r\n\r\n", status, type, length);
    write(fd, head, n);
}

static void serve(int fd) {
    char req[4096], method[8], uri[1024], path[2048], buf[8192];
    size_t got = 0;
    ssize_t n;
    /* read the request head whole, so that closing the socket doesn't reset it */
    while (got < sizeof req - 1 && (n = read(fd, req + got, sizeof req - 1 - got)) > 0) {
        got += n;
        req[got] = 0;
        if (strstr(req, "\r\n\r\n")) break;
    }
    req[got] = 0;
    if (sscanf(req, "%7s %1023s", method, uri) != 2 || strcmp(method, "GET") != 0) {
        reply(fd, "405 Method Not Allowed", "text/plain", 0);
        return;
    }
    uri[strcspn(uri, "?#")] = 0;
    snprintf(path, sizeof path, "%s/%s", root, uri);
    struct stat st;
    FILE *f = strstr(uri, "..") ? NULL : fopen(path, "rb");
    if (f == NULL || fstat(fileno(f), &st) != 0 || !S_ISREG(st.st_mode)) {
        if (f) fclose(f);
        reply(fd, "404 Not Found", "text/plain", 0);
        return;
    }
    size_t len = strlen(uri);
    int html = len > 5 && strcmp(uri + len - 5, ".html") == 0;
    reply(fd, "200 OK", html ? "text/html; charset=utf-8" : "application/octet-stream", (long) st.st_size);
    while ((n = fread(buf, 1, sizeof buf, f)) > 0) {
        if (write(fd, buf, n) != n) break;
    }
    fclose(f);
}

static void *run(void *arg) {
    int fd = (int) (long) arg, client;
    while ((client = accept(fd, NULL, NULL)) >= 0) {
        serve(client);
        close(client);
    }
    return NULL;
}

static void stop(void) {
    if (server_fd >= 0) {
        shutdown(server_fd, SHUT_RDWR);
        pthread_join(server_thread, NULL);
        close(server_fd);
        server_fd = -1;
    }
}

static int start(const char *dir, int port) {
    stop();
    snprintf(root, sizeof root, "%s", dir);
    int fd = socket(AF_INET, SOCK_STREAM, 0), on = 1;
    struct sockaddr_in addr = {0};
    addr.sin_family = AF_INET;
    addr.sin_port = htons(port);
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &on, sizeof on);
    if (bind(fd, (struct sockaddr *) &addr, sizeof addr) != 0 || listen(fd, 16) != 0) {
        perror("mongoose stand-in");
        close(fd);
        return -1;
    }
    server_fd = fd;
    pthread_create(&server_thread, NULL, run, (void *) (long) fd);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_privaria_project_gamenews_ui_GameNewsActivity_plus(
        JNIEnv *env, jobject self, jstring path, jint port, jint height, jobject activity) {
    const char *arg = (*env)->GetStringUTFChars(env, path, NULL);
    int rc = 0;
    if (strcmp(arg, "onDestroy") == 0) {
        stop();
    } else if ((rc = start(arg, port)) == 0) {
        jmethodID loadUrl = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, activity), "loadUrl", "()V");
        (*env)->CallVoidMethod(env, activity, loadUrl);
    }
    (*env)->ReleaseStringUTFChars(env, path, arg);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_privaria_project_gamenews_plugins_GameNewsPlugin_plus(
        JNIEnv *env, jobject self, jstring action, jint large, jint minor, jobject plugin) {
    return 0;
}
