#!/bin/bash
# Starts the event list the way its users do: the server stand-in (stubserver.EventServer), then
# the browser stand-in (stubbrowser.Browser) on the server's page. Page-script calls are typed on
# standard input, e.g. "ael reloadAEL Critical EVENTS" or "prompter resyncFilters".
# Usage: stubs/browser/start.sh [page]   (page: index.html, inplace.html, twolists.html or noentity.html;
# PORT sets the server's port, default 8080; SERVER_USER the user it answers for, default admin)
set -e
cd "$(dirname "$0")/../.."
mvn -q compile dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/classpath.txt
cp=target/classes:$(cat target/classpath.txt)
port=${PORT:-8080}
java -Dserver.port=$port -Dserver.user=${SERVER_USER:-admin} -cp "$cp" stubserver.EventServer &
server=$!
trap 'kill $server' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do sleep 0.2; done
java --limit-modules java.se,jdk.httpserver,jdk.localedata -cp "$cp" stubbrowser.Browser "http://127.0.0.1:$port/ael/${1:-index.html}"
