// Layout script the stand-in server serves as tom-go.js: computes page layouts from a
// TomgoRequestParams JSON ({image:[{src|image, exif:{size}}], text, lineNumber}).
// createLayouts(json) -> JSON array of Layout; createLayout(json) -> the first one;
// createCover(json) -> a cover Layout from a CoverLite; transForm2ImgUrlSuffix(json) -> {"suffix"}.
var PAGE = [850, 1200], GAP = 20, MARGIN = 60, FONT = {family: "DejaVuSans", size: 36, lineHeight: 56};

function sizeOf(im) {
  var s = (im.exif && im.exif.size) || im.size;
  return s && s[0] > 0 && s[1] > 0 ? s : [1, 1];
}

// Splits the box [x, y, w, h] into n cells: variant 1 stacks rows, variant 2 uses a grid.
function cells(n, variant, box) {
  var cols = variant === 1 ? 1 : Math.ceil(Math.sqrt(n)), rows = Math.ceil(n / cols), out = [];
  var w = Math.floor((box[2] - GAP * (cols - 1)) / cols), h = Math.floor((box[3] - GAP * (rows - 1)) / rows);
  for (var i = 0; i < n; i++) {
    var c = i % cols, r = Math.floor(i / cols);
    out.push([box[0] + c * (w + GAP), box[1] + r * (h + GAP), w, h]);
  }
  return out;
}

// Shrinks a cell to the photo's aspect ratio, centred.
function fit(cell, size) {
  var k = Math.min(cell[2] / size[0], cell[3] / size[1]), w = Math.round(size[0] * k), h = Math.round(size[1] * k);
  return [cell[0] + Math.round((cell[2] - w) / 2), cell[1] + Math.round((cell[3] - h) / 2), w, h];
}

function layoutOf(req, variant) {
  var images = req.image || [], n = images.length, text = req.text || "", ids = [];
  // every page has its text slot (the editor writes into the first one), at least one line high
  var lines = text ? Math.max(1, text.split("\n").length, Math.ceil((req.lineNumber || text.length) / 20)) : 1;
  var textH = Math.min(PAGE[1] - 2 * MARGIN, lines * FONT.lineHeight);
  var box = [MARGIN, MARGIN, PAGE[0] - 2 * MARGIN, PAGE[1] - 2 * MARGIN - (textH && n ? textH + GAP : textH)];
  var pictures = [], texts = [], cs = n ? cells(n, variant, box) : [];
  for (var i = 0; i < n; i++) {
    var src = images[i].src || images[i].image, r = fit(cs[i], sizeOf(images[i]));
    var exif = images[i].exif || {size: sizeOf(images[i])};
    pictures.push({id: i, position: [r[0], r[1]], size: [r[2], r[3]], image: src, exif: exif,
      picture: {id: i, position: [r[0], r[1]], size: [r[2], r[3]], image: src, exif: exif}});
    ids.push(i);
  }
  var ty = n ? box[1] + box[3] + GAP : MARGIN;
  texts.push({id: 100, position: [MARGIN, ty], size: [PAGE[0] - 2 * MARGIN, textH], chapter: text,
    font: FONT, color: "#333333", effect: {align: n ? 1 : 5, direction: 0, vertical: 0},
    maxLength: 300, maxLineCount: 19});
  var id = n ? n + "-" + variant + "-" + ids.join(":") + "-v2" : "0-v2";
  var payload = {id: id, size: PAGE, color: "#ffffff", picture: pictures, text: texts};
  // "list" is the payload the work's page list draws; here the same as the edit payload
  return {id: id, desc: n + " photo(s), " + (variant === 1 ? "rows" : "grid"), payload: payload, list: payload};
}

function createLayouts(json) {
  var req = JSON.parse(json), n = (req.image || []).length, list = [layoutOf(req, 1)];
  if (n > 1) list.push(layoutOf(req, 2));
  return JSON.stringify(list);
}

function createLayout(json) {
  return JSON.stringify(JSON.parse(createLayouts(json))[0]);
}

function createCover(json) {
  var c = JSON.parse(json), size = [600, 800], texts = [], y = 560;
  var parts = [c.title, c.subtitle, c.author];
  for (var i = 0; i < parts.length; i++) {
    if (!parts[i]) continue;
    texts.push({id: 200 + i, position: [40, y], size: [520, 60], chapter: parts[i], font: FONT, color: "#222222",
      effect: {align: 5, direction: 0, vertical: 0}});
    y += 70;
  }
  var pic = c.cover ? [{id: 0, position: [40, 40], size: [520, 500], image: c.cover,
    picture: {id: 0, position: [40, 40], size: [520, 500], image: c.cover}}] : [];
  // the id is the label itself: the detail screen writes the cover layout id back as the label
  var id = c.label || "plain";
  var payload = {id: id, size: size, color: "#ffffff", picture: pic, text: texts};
  return JSON.stringify({id: id, desc: "cover", payload: payload, list: payload});
}

// Crop suffix for a photo moved/zoomed inside its box: {scale:{x,y}, layoutSize, imgSize, translate:{x,y}}.
function transForm2ImgUrlSuffix(json) {
  var p = JSON.parse(json), box = p.layoutSize, img = p.imgSize, s = (p.scale && p.scale.x) || 1;
  var k = Math.max(box[0] / img[0], box[1] / img[1]) * s;
  var w = Math.min(img[0], Math.round(box[0] / k)), h = Math.min(img[1], Math.round(box[1] / k));
  var x = Math.max(0, Math.min(img[0] - w, Math.round(-((p.translate && p.translate.x) || 0) / k)));
  var y = Math.max(0, Math.min(img[1] - h, Math.round(-((p.translate && p.translate.y) || 0) / k)));
  return JSON.stringify({suffix: "!/crop/" + w + "x" + h + "a" + x + "a" + y});
}
