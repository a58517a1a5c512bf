#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes into target/classes and
# links every resource with aapt: R sources, the resource package and Robolectric's test config.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in "$out"/aars/*.aar; do
	dir="$out/aar/$(basename "$aar" .aar)"
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -qo "$dir/classes.jar" -d "$out/classes"
	fi
	if [ -d "$dir/res" ]; then
		# aapt 1 wants <item type="id"> where some libraries write <id>.
		for values in "$dir"/res/values*/*.xml; do
			sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$values"
		done
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res[@]}" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.calteno.morse
END
