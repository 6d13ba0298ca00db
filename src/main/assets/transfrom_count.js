/* Turns a photo's crop transform into the image URL suffix that crops the remote image. Read as one line: no line comments. */
function transForm2ImgUrlSuffix(params) {
  var p = JSON.parse(params);
  var lw = p.layoutSize[0], lh = p.layoutSize[1], iw = p.imgSize[0], ih = p.imgSize[1];
  var s = (p.scale && p.scale.x) ? p.scale.x : 1;
  var tx = (p.translate && p.translate.x) ? p.translate.x : 0;
  var ty = (p.translate && p.translate.y) ? p.translate.y : 0;
  var k = Math.max(lw / iw, lh / ih) * s;
  var w = Math.min(iw, Math.round(lw / k)), h = Math.min(ih, Math.round(lh / k));
  var x = Math.round((iw - w) / 2 - tx / k), y = Math.round((ih - h) / 2 - ty / k);
  x = Math.max(0, Math.min(iw - w, x));
  y = Math.max(0, Math.min(ih - h, y));
  return JSON.stringify({suffix: "!/crop/" + w + "x" + h + "a" + x + "a" + y});
}
