#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to target/aars
# (their classes into target/classes, test-only ones into target/test-classes), then links the app's
# res with the libraries' res by Debian's aapt: R for the app and for each library package, and the
# resource apk that Robolectric loads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/generated-sources/r"

unpack() { # $1 = dir of .aar files, $2 = classes dir
    for a in "$1"/*.aar; do
        [ -e "$a" ] || continue
        d=$t/aar/$(basename "$a" .aar)
        [ -e "$d/.done" ] && continue
        rm -rf "$d"; mkdir -p "$d"
        unzip -q -o "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -e "$j" ] && unzip -qq -o "$j" -d "$2"
        done
        # aapt v1 reads no aapt2 syntax: <id name=".."/>, format= on android: attrs, "@id/" forward references
        if [ -d "$d/res" ]; then
            find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
            find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
        touch "$d/.done"
    done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

[ -d src/main/res ] || exit 0
args=(-S src/main/res)
pkgs=(com.obvotra.glib)
rtxt=("$t/R.txt")
for a in "$t"/aars/main/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    args+=(-S "$d/res")
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    rtxt+=("$d/R.txt")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
gen=$t/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
# one resource table: each library package gets an R of its own symbols (its R.txt), valued from the app's
rjava() { # $1 = package, $2 = R.txt naming the symbols; the values come from the app's R.txt
    awk -v pkg="$1" 'NR == FNR { k = $2 " " $3; v[k] = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v[k]); ty[k] = $1; next }
        ($2 " " $3) in v && !seen[$2 " " $3]++ { k = $2 " " $3; out[$2] = out[$2] "        public static final " ty[k] " " $3 " = " \
            (ty[k] == "int[]" ? "new int[] " v[k] : v[k]) ";\n" }
        END { print "package " pkg ";\n\npublic final class R {"
              for (c in out) print "    public static final class " c " {\n" out[c] "    }"
              print "}" }' "$t/R.txt" "$2"
}
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" "${args[@]}" "${assets[@]}" \
    -J "$gen" -F "$t/resources.ap_" --output-text-symbols "$t"
for i in "${!pkgs[@]}"; do
    p=${pkgs[$i]}
    [ "$p" = com.fennonia.lubeier ] && continue
    [ -e "$gen/${p//.//}/R.java" ] && continue
    mkdir -p "$gen/${p//.//}"
    rjava "$p" "${rtxt[$i]}" > "$gen/${p//.//}/R.java"
done
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.fennonia.lubeier
PROPS
